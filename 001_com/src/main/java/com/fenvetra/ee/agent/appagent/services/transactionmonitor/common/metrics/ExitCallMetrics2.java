/*
 * Records exit-call metrics for a transaction and, when a custom metric name is given, a second
 * set of per-name metrics alongside the base ones. Both record methods first resolve a base
 * TransactionMetricsGroup through inherited lookups and record into it. They then use that group
 * as the key into one of two bounded maps, whose values are arrays indexed by the custom name's
 * ordinal. Array slots are filled on first use by createMetric or createMetricForInfo, each of
 * which bundles response-time, calls-per-minute and errors-per-minute aggregators with a
 * populator. renameExitCallMetric rebuilds the replacement key when the old key is an
 * ExitCallMetricKey.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorRegistry;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricConfigurationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricCreationException;
import com.fenvetra.ee.agent.util.BoundedMap2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.PHPExitCallCustomMetricName;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;

public final class ExitCallMetrics2 extends TransactionMetrics2 {

    /**
     * Maps a base group from the display-name path to its per-custom-name groups, capped at 5000
     * entries. The labels come from decodedStrings, which is static and so is already filled by
     * the static block before this instance initializer runs.
     */
    private final TrackedConcurrentMap<TransactionMetricsGroup, TransactionMetricsGroup[]> metricsByName = new BoundedMap2<TransactionMetricsGroup, TransactionMetricsGroup[]>(5000, decodedStrings[2], decodedStrings[1]);
    /**
     * Same structure as metricsByName but for groups resolved from an ExitCallInfo, with its own
     * 5000-entry cap and label, so name-based and info-based per-name groups never share a map.
     */
    private final TrackedConcurrentMap<TransactionMetricsGroup, TransactionMetricsGroup[]> metricsByInfo = new BoundedMap2<TransactionMetricsGroup, TransactionMetricsGroup[]>(5000, decodedStrings[2], decodedStrings[0]);

    /**
     * Three strings built once in the static initializer and read only by the two map initializers
     * above.
     */
    private static final String[] decodedStrings;

    public ExitCallMetrics2(MetricAggregatorRegistry metricAggregatorRegistry) {
        super(metricAggregatorRegistry);
    }

    public ExitCallMetrics2(MetricAggregatorRegistry metricAggregatorRegistry, long minBtmMarkupInterval) {
        super(metricAggregatorRegistry, minBtmMarkupInterval);
    }

    /**
     * Records one exit call keyed by display name. The base group always receives the values and
     * the caller's fireErrorEvent. If phpExitCallCustomMetricName is non-null, the same values
     * also go to the group for that name with fireErrorEvent fixed to false, so only the base
     * recording carries the caller's flag. Creation and configuration failures from the lookups
     * propagate to the caller.
     */
    public void recordExitCall(String displayName, TransactionExitPointType exitType, int responseTime, int errors, int exceptions, boolean fireErrorEvent, PHPExitCallCustomMetricName phpExitCallCustomMetricName, int secondaryValue, int tertiaryValue) throws MetricCreationException, MetricConfigurationException {
        TransactionMetricsGroup metrics = getNamedExitCallMetrics(displayName, exitType, null, null, fireErrorEvent);
        metrics.recordMetrics(true, responseTime, errors, exceptions, fireErrorEvent, secondaryValue, tertiaryValue);

        if (phpExitCallCustomMetricName != null) {
            // The base group itself is the key, so every call that resolves to the same base group
            // shares one array of custom-name slots.
            TransactionMetricsGroup[] allGroups = metricsByName.get(metrics);
            if (allGroups == null) {
                // One slot per enum constant; for example, a constant with ordinal 2 always lands
                // in allGroups[2].
                allGroups = new TransactionMetricsGroup[PHPExitCallCustomMetricName.values().length];
                // putIfAbsent settles a race between threads that both found no array. If another
                // thread won, its array is adopted and this call's new array is dropped, so all
                // writers use one array.
                TransactionMetricsGroup[] existing = metricsByName.putIfAbsent(metrics, allGroups);
                if (existing != null) {
                    allGroups = existing;
                }
            }
            int ordinal = phpExitCallCustomMetricName.ordinal();
            if (allGroups[ordinal] == null) {
                // The group is built outside the lock, so two racing threads may each build one;
                // the re-check below keeps only the first, and the other is not stored.
                TransactionMetricsGroup originalMetrics = createMetric(displayName, exitType, phpExitCallCustomMetricName.name());
                // Only the first group created for this name is stored
                synchronized(allGroups) {
                    // Re-checked under the array's monitor because the unsynchronized check above
                    // can see null in both racing threads.
                    if (allGroups[ordinal] == null) {
                        allGroups[ordinal] = originalMetrics;
                    }
                }
            }
            // By this point the slot is non-null, set either by this thread or by the thread that
            // stored first.
            allGroups[ordinal].recordMetrics(true, responseTime, errors, exceptions, false, secondaryValue, tertiaryValue);
        }
    }

    /**
     * Same flow as recordExitCall, but the base group is resolved from an ExitCallInfo and the
     * per-name groups live in metricsByInfo, built by createMetricForInfo.
     */
    public final void recordExitCallByInfo(MonitoredTransaction tx, ExitCallInfo info, TransactionExitPointType exitType, int responseTime, int errors, int exceptions, boolean fireErrorEvent, PHPExitCallCustomMetricName phpExitCallCustomMetricName, int secondaryValue, int tertiaryValue) throws MetricCreationException, MetricConfigurationException {
        TransactionMetricsGroup metrics = getExitCallMetrics(info, exitType, null, null, fireErrorEvent);
        metrics.recordMetrics(true, responseTime, errors, exceptions, fireErrorEvent, secondaryValue, tertiaryValue);

        if (phpExitCallCustomMetricName != null) {
            TransactionMetricsGroup[] allGroups = metricsByInfo.get(metrics);
            if (allGroups == null) {
                allGroups = new TransactionMetricsGroup[PHPExitCallCustomMetricName.values().length];
                TransactionMetricsGroup[] existing = metricsByInfo.putIfAbsent(metrics, allGroups);
                if (existing != null) {
                    allGroups = existing;
                }
            }
            int ordinal = phpExitCallCustomMetricName.ordinal();
            if (allGroups[ordinal] == null) {
                TransactionMetricsGroup originalMetrics = createMetricForInfo(tx, info, exitType, phpExitCallCustomMetricName.name());
                // Only the first group created for this name is stored
                synchronized(allGroups) {
                    if (allGroups[ordinal] == null) {
                        allGroups[ordinal] = originalMetrics;
                    }
                }
            }
            allGroups[ordinal].recordMetrics(true, responseTime, errors, exceptions, false, secondaryValue, tertiaryValue);
        }
    }

    /**
     * When the old key is an ExitCallMetricKey, the caller's newExitPoint is replaced by a copy of
     * the old key in which only the name changes to newMetricName. Timestamp, counter type,
     * children, exit point type, detail and the append flag carry over. Any other key type passes
     * the caller's newExitPoint unchanged to the superclass.
     */
    @Override
    public final void renameExitCallMetric(ExitPointMetric oldExitPoint, ExitCallInfo exitCallInfo, String newMetricName, ExitPointMetric newExitPoint) {
        if (oldExitPoint instanceof ExitCallMetricKey) {
            ExitCallMetricKey oldMetric = (ExitCallMetricKey) oldExitPoint;
            newExitPoint = new ExitCallMetricKey(
                    oldExitPoint.getTimestamp(),
                    oldExitPoint.getCounterType(),
                    oldExitPoint.getChildren(),
                    oldExitPoint.getExitPointType(),
                    newMetricName,
                    oldMetric.getDetail(),
                    oldMetric.isAppendCounterType());
        }
        super.renameExitCallMetric(oldExitPoint, exitCallInfo, newMetricName, newExitPoint);
    }

    /**
     * Builds the per-name group for the display-name path. It makes three aggregator keys that
     * share exit type, display name and profileName and differ only in counter type: average
     * response time, calls per minute and errors per minute. An ExitPointCounterSet with the same
     * identity completes the group. Callers here pass the custom name's enum constant name as
     * profileName.
     */
    protected final TransactionMetricsGroup createMetric(String displayName, TransactionExitPointType exitType, String profileName) throws MetricConfigurationException, MetricCreationException {
        MetricAggregator2 aHandle = getOrCreateAggregator(
                new ExitCallMetricKey(
                        TransactionMonitorService8.getMetricOwner(),
                        BTPerformanceCounterType.AVERAGE_RESPONSE_TIME,
                        null,
                        exitType,
                        displayName,
                        profileName,
                        true));

        MetricAggregator2 cHandle = getOrCreateAggregator(
                new ExitCallMetricKey(
                        TransactionMonitorService8.getMetricOwner(),
                        BTPerformanceCounterType.CALLS_PER_MIN,
                        null,
                        exitType,
                        displayName,
                        profileName,
                        true));

        MetricAggregator2 eHandle = getOrCreateAggregator(
                new ExitCallMetricKey(
                        TransactionMonitorService8.getMetricOwner(),
                        BTPerformanceCounterType.ERRORS_PER_MIN,
                        null,
                        exitType,
                        displayName,
                        profileName,
                        true));

        return new TransactionMetricsGroup(aHandle, cHandle, eHandle, new ExitPointCounterSet(this, exitType, displayName, profileName));
    }

    /**
     * Info-keyed counterpart of createMetric. The aggregator keys carry the ExitCallInfo in place
     * of a display name, and the group's populator is a SocketMetricsPopulator instead of an
     * ExitPointCounterSet.
     */
    protected final TransactionMetricsGroup createMetricForInfo(MonitoredTransaction tx, ExitCallInfo info, TransactionExitPointType exitType, String profileName) throws MetricConfigurationException, MetricCreationException {
        MetricAggregator2 aHandle = getOrCreateAggregator(
                new ExitCallMetricKey(
                        TransactionMonitorService8.getMetricOwner(),
                        BTPerformanceCounterType.AVERAGE_RESPONSE_TIME,
                        null,
                        exitType,
                        info,
                        profileName,
                        true));

        MetricAggregator2 cHandle = getOrCreateAggregator(
                new ExitCallMetricKey(
                        TransactionMonitorService8.getMetricOwner(),
                        BTPerformanceCounterType.CALLS_PER_MIN,
                        null,
                        exitType,
                        info,
                        profileName,
                        true));

        MetricAggregator2 eHandle = getOrCreateAggregator(
                new ExitCallMetricKey(
                        TransactionMonitorService8.getMetricOwner(),
                        BTPerformanceCounterType.ERRORS_PER_MIN,
                        null,
                        exitType,
                        info,
                        profileName,
                        true));

        return new TransactionMetricsGroup(aHandle, cHandle, eHandle, new SocketMetricsPopulator(this, exitType, info, profileName));
    }

    static {
        // Each of the three blocks XORs every character with a key that repeats every five
        // positions, chosen by index % 5; for example, index 7 gives 7 % 5 = 2 and key 4. The
        // result is then interned.
        String[] strings = new String[3];
        char[] chars = "".toCharArray();
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            char c = chars[index];
            int key;
            switch (index % 5) {
                case 0: {
                    key = 92;
                    break;
                }
                case 1: {
                    key = 109;
                    break;
                }
                case 2: {
                    key = 4;
                    break;
                }
                case 3: {
                    key = 27;
                    break;
                }
                default: {
                    key = 30;
                }
            }
            chars[index] = (char) (c ^ key);
        }
        strings[0] = new String(chars).intern();
        char[] chars2 = "".toCharArray();
        int length2 = chars2.length;
        for (int index = 0; length2 > index; index++) {
            char c = chars2[index];
            int key;
            switch (index % 5) {
                case 0: {
                    key = 92;
                    break;
                }
                case 1: {
                    key = 109;
                    break;
                }
                case 2: {
                    key = 4;
                    break;
                }
                case 3: {
                    key = 27;
                    break;
                }
                default: {
                    key = 30;
                }
            }
            chars2[index] = (char) (c ^ key);
        }
        strings[1] = new String(chars2).intern();
        char[] chars3 = "".toCharArray();
        int length3 = chars3.length;
        for (int index = 0; length3 > index; index++) {
            char c = chars3[index];
            int key;
            switch (index % 5) {
                case 0: {
                    key = 92;
                    break;
                }
                case 1: {
                    key = 109;
                    break;
                }
                case 2: {
                    key = 4;
                    break;
                }
                case 3: {
                    key = 27;
                    break;
                }
                default: {
                    key = 30;
                }
            }
            chars3[index] = (char) (c ^ key);
        }
        strings[2] = new String(chars3).intern();
        // The array is assigned to the static field only after all three entries are built.
        decodedStrings = strings;
    }
}
