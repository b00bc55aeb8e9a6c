/*
 * Keeps one TransactionMetricsGroup per exit point type, indexed by the type's ordinal, and
 * records each exit call's count, duration and error into it. Groups are created lazily on first
 * use from three aggregators that the registry returns for ExitPointCounterKey definitions.
 * onStart gives each existing group its handles from the registry and then empties the array, so
 * the next record for any type builds a fresh group.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.LifecycleListener;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorRegistry;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricConfigurationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricCreationException;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ExitPointTypes;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.collections.ArrayFiller;
import org.apache.log4j.Logger;

public class ExitPointMetrics implements LifecycleListener {

    /**
     * Sized by ExitPointTypes.count(). Every TransactionExitPointType ordinal must be below that
     * count, or getGroup fails with an index error.
     */
    private volatile TransactionMetricsGroup[] groups = new TransactionMetricsGroup[ExitPointTypes.count()];

    private MetricAggregatorRegistry registry;

    private static final Logger log = Logger.getLogger(decode(""));

    public ExitPointMetrics(MetricAggregatorRegistry registry) {
        this.registry = registry;
    }

    /**
     * Configuration and creation failures can only come from building a missing group; recording
     * into an existing group throws neither.
     */
    public void record(TransactionExitPointType exitPointType, int duration, boolean error)
            throws MetricConfigurationException, MetricCreationException {
        TransactionMetricsGroup group = getGroup(exitPointType);
        recordValues(group, duration, error);

    }

    /**
     * Records 1 on the max handle and the duration on the base handle for every call, and 1 on the
     * min handle only for errors.
     */
    private void recordValues(TransactionMetricsGroup group, int duration,
                                boolean error) {
        group.getMaxHandle().record(1L);
        group.getBaseHandle().record(duration);
        if (error)
            group.getMinHandle().record(1L);
    }

    /**
     * Builds the group outside the lock, then installs it only if the slot is still empty. When
     * two threads race, the loser's group is dropped and both return the stored one.
     */
    public TransactionMetricsGroup getGroup(TransactionExitPointType exitPointType)
            throws MetricConfigurationException, MetricCreationException {
        int type = exitPointType.ordinal();
        if (groups[type] == null) {
            TransactionMetricsGroup group = createGroup(exitPointType);
            synchronized (groups) {
                if (groups[type] == null)
                    groups[type] = group;
            }
        }
        return groups[type];
    }

    /**
     * Gets average response time, calls per minute and errors per minute aggregators for this type
     * and combines them with SocketExitPointCounters. Any of the three lookups can throw before a
     * group exists.
     */
    private TransactionMetricsGroup createGroup(TransactionExitPointType exitPointType)
            throws MetricConfigurationException, MetricCreationException {
        MetricAggregator2 avgTimeAggregator =
                getAggregator(new ExitPointCounterKey(exitPointType, BTPerformanceCounterType.AVERAGE_RESPONSE_TIME));

        MetricAggregator2 callsAggregator =
                getAggregator(new ExitPointCounterKey(exitPointType, BTPerformanceCounterType.CALLS_PER_MIN));

        MetricAggregator2 errorsAggregator =
                getAggregator(new ExitPointCounterKey(exitPointType, BTPerformanceCounterType.ERRORS_PER_MIN));


        TransactionMetricsGroup group =
                new TransactionMetricsGroup(avgTimeAggregator, callsAggregator,
                        errorsAggregator, new SocketExitPointCounters(this, this, exitPointType));
        return group;
    }

    /**
     * Turns the key into a metric definition and asks the registry for its aggregation.
     */
    private MetricAggregator2 getAggregator(ExitPointCounterKey key)
            throws MetricConfigurationException, MetricCreationException {
        return registry.getAggregation(key.createMetric());
    }


    /**
     * Runs under the array lock so no group is installed mid-reset. It attaches registry handles
     * to each existing group, visiting only the first slot when
     * BTPerformanceCounterType.controlFlag is set, then clears all slots.
     */
    public void onStart() {
        boolean singlePass = BTPerformanceCounterType.controlFlag;
        synchronized (groups) {
            for (TransactionMetricsGroup group : groups) {
                if (group != null) {
                    group.attachHandles(registry);
                }
                if (singlePass) {
                    break;
                }
            }

            ArrayFiller.fill(groups, null);
        }
    }

    /**
     * Nothing to do on stop; groups stay until the next onStart clears them.
     */
    public void onStop() {
    }

    // Package-level access to getAggregator.
    static MetricAggregator2 aggregatorFor(ExitPointMetrics metrics, ExitPointCounterKey key)
            throws MetricConfigurationException, MetricCreationException {
        // Lets classes in the same package get an aggregator through this instance's registry.
        return metrics.getAggregator(key);
    }

    // Restores the obfuscated string constants.
    private static String decode(String value) {
        // XORs each character with one of five keys chosen by position modulo 5 and interns the
        // text. It takes the string directly instead of a char array.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
