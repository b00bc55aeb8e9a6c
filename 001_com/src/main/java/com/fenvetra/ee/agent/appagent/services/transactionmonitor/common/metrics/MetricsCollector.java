/*
 * Turns transaction and diagnostic events into values recorded on per-transaction metric
 * aggregators. Each record method checks its input, picks an aggregator from the
 * TransactionMetrics built over the metric service's collection, and records a value on it.
 * Transaction-level calls first drop skipped or discarded contexts. Diagnostic calls map the data
 * type to a key, combine it with an instance id and a counter type into a MetricKey, and then
 * either get or create the aggregator for that key or remove it. onStart and onStop are passed
 * straight to TransactionMetrics, which holds all the state these methods share.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.kernel.spi.MetricService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.LifecycleListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricConfigurationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricCreationException;
import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import org.apache.log4j.Logger;

public class MetricsCollector implements LifecycleListener
{

    /**
     * Assigned in the static initializer below, together with strings, because both are built
     * through toXorString.
     */
    private static final Logger LOG;
    /**
     * Unit added for each counted event, such as a call, an error, a stall or an SLA violation.
     */
    private static final int ONE_VALUE = 1;
    private static final int ZERO_VALUE = 0;

    /**
     * Owns every aggregator used here; it is created in the constructor from the service's metric
     * collection and never replaced.
     */
    private final TransactionMetrics transactionMetrics;
    private final MetricService metricService;

    /**
     * The metric collection is read at once, so a null metricService fails here with a
     * NullPointerException instead of on the first recording.
     */
    public MetricsCollector(MetricService metricService) {
        this.transactionMetrics = new TransactionMetrics( metricService.getMetricCollection() );
        this.metricService = metricService;
    }

    /**
     * Lifecycle calls go straight to TransactionMetrics; this class keeps no start state of its
     * own.
     */
    public void onStart() {
        this.transactionMetrics.onStart();
    }

    public void onStop() {
        this.transactionMetrics.onStop();
    }

    /**
     * Example: a 120 ms transaction that reported an error adds 1 to calls, 120 to the average
     * response time and 1 to errors, plus the six socket values when the context carries socket
     * metrics.
     */
    public void recordTransaction(int time, TransactionContext transactionContext) {
        // A skipped or discarded transaction leaves every metric untouched, including errors and
        // socket counters.
        if (transactionContext.isSkipped() || transactionContext.isDiscarded()) return;

        this.transactionMetrics.getCallsPerMin().record(ONE_VALUE, true);
        this.transactionMetrics.getAverageResponseTime().record(time, true);

        // recordError applies no filter itself, so it relies on the skip and discard check above.
        if (transactionContext.isErrorReported()) {
            recordError();
        }

        // The six socket counters are recorded only together, so they stay in step with one
        // another.
        if (transactionContext.hasSocketMetrics()) {
            this.transactionMetrics.getSocketReadCount().record( transactionContext.getSocketReadCount() );
            this.transactionMetrics.getSocketReadTime().record( transactionContext.getSocketReadTime() );
            this.transactionMetrics.getSocketReadBytes().record( transactionContext.getSocketReadBytes() );
            this.transactionMetrics.getSocketWriteCount().record( transactionContext.getSocketWriteCount() );
            this.transactionMetrics.getSocketWriteTime().record( transactionContext.getSocketWriteTime() );
            this.transactionMetrics.getSocketWriteBytes().record( transactionContext.getSocketWriteBytes() );
        }

    }

    /**
     * Records count as given, with no transaction filter, since no context is passed.
     */
    public void recordInfrastructureErrors(int count) {
        this.transactionMetrics.getInfrastructureErrorsPerMin().record(count);
    }

    /**
     * Adds one error. Unlike recordTransaction it applies no skip or discard filter, so callers
     * must filter themselves.
     */
    public void recordError() {
        this.transactionMetrics.getErrorsPerMin().record(ONE_VALUE);
    }

    /**
     * Only TRACKED_OBJECT, MEMORY and COLLECTIONS are accepted. Any other value, null included,
     * reaches the throw, because equals is called on the constant and returns false for null.
     */
    private String getDiagnosticKey(ApplicationDiagnosticDataType diagnosticType) {
        if (ApplicationDiagnosticDataType.TRACKED_OBJECT.equals(diagnosticType)) {
            return strings[3];
        } else if (ApplicationDiagnosticDataType.MEMORY.equals(diagnosticType)) {
            return strings[5];
        } else if (ApplicationDiagnosticDataType.COLLECTIONS.equals(diagnosticType)) {
            return strings[6];
        }
        throw new IllegalArgumentException(strings[4] + diagnosticType);
    }

    /**
     * Each diagnostic record method has the same shape: it gets the key from the type, then calls
     * recordMetric with its own counter type. One instance id therefore gets a separate key for
     * each counter type.
     */
    public void recordCollectionSize(ApplicationDiagnosticDataType diagnosticType, long instanceId, long value) {
        this.recordMetric(getDiagnosticKey(diagnosticType), instanceId, value, BTPerformanceCounterType.COLLECTION_SIZE);
    }

    public void recordDeepSize(ApplicationDiagnosticDataType diagnosticType, long instanceId, long value) {
        this.recordMetric(getDiagnosticKey(diagnosticType), instanceId, value, BTPerformanceCounterType.DEEP_SIZE);
    }

    public void recordGrowthFactor(ApplicationDiagnosticDataType diagnosticType, long instanceId, long value) {
        this.recordMetric(getDiagnosticKey(diagnosticType), instanceId, value, BTPerformanceCounterType.GROWTH_FACTOR);
    }

    public void recordShallowSize(ApplicationDiagnosticDataType diagnosticType, long instanceId, long value) {
        this.recordMetric(getDiagnosticKey(diagnosticType), instanceId, value, BTPerformanceCounterType.SHALLOW_SIZE);
    }

    /**
     * This two-argument overload records nothing; it removes the shallow-size metric for the given
     * type and instance.
     */
    public void recordShallowSize(ApplicationDiagnosticDataType diagnosticType, long instanceId) {
        this.removeMetric(getDiagnosticKey(diagnosticType), instanceId, BTPerformanceCounterType.SHALLOW_SIZE);
    }

    public void recordInstanceCount(ApplicationDiagnosticDataType diagnosticType, long instanceId, long value) {
        this.recordMetric(getDiagnosticKey(diagnosticType), instanceId, value, BTPerformanceCounterType.INSTANCE_COUNT);
    }

    /**
     * This two-argument overload removes the instance-count metric for the given type and instance
     * instead of recording a value.
     */
    public void recordInstanceCount(ApplicationDiagnosticDataType diagnosticType, long instanceId) {
        this.removeMetric(getDiagnosticKey(diagnosticType), instanceId, BTPerformanceCounterType.INSTANCE_COUNT);
    }

    /**
     * Uses a fixed key from strings instead of a diagnostic type, so unlike the diagnostic methods
     * it cannot throw IllegalArgumentException.
     */
    public void recordErrors(long instanceId, int errorCount) {
        recordMetric(strings[2], instanceId, errorCount, BTPerformanceCounterType.ERRORS_PER_MIN);
    }

    /** Warning SLA Policy Metric **/
    public void recordWarningSlaViolation(TransactionContext transactionContext) {
        // Uses the same filter as recordTransaction, so a filtered transaction counts neither as a
        // call nor as a violation.
        if (transactionContext.isSkipped() || transactionContext.isDiscarded()) return;
        this.transactionMetrics.getTransactionsViolatingWarningSla().record(ONE_VALUE);
    }

    /** Critical SLA Policy Metric **/
    public void recordCriticalSlaViolation(TransactionContext transactionContext) {
        if (transactionContext.isSkipped() || transactionContext.isDiscarded()) return;
        this.transactionMetrics.getTransactionsViolatingCriticalSla().record(ONE_VALUE);
    }

    public void recordStall(TransactionContext transactionContext) {
        if (transactionContext.isSkipped() || transactionContext.isDiscarded()) return;
        this.transactionMetrics.getNumberOfStalls().record(ONE_VALUE);
    }

    // Increments the end-to-end message count.
    public void recordEndToEndMessage() {
        this.transactionMetrics.getEndToEndMessagesRate().record(ONE_VALUE);
    }

    // Records the latency on the average attribute.
    public void recordEndToEndLatency(long latency) {
        this.transactionMetrics.getAverageEndToEndLatency().record( latency );
    }

    // Records the slow request count.
    public void recordSlowEndToEndMessage() {
        this.transactionMetrics.getSlowEndToEndMessages().record( ONE_VALUE );
    }

    /**
     * Records only the socket counters of an exit call and leaves call counts and times alone.
     * Nothing is recorded when the listener has no socket metrics, and there is no skip check
     * because no transaction context is passed.
     */
    public void recordExitCall(ExitCallListener callInformation) {
        if (callInformation.hasSocketMetrics()) {
            this.transactionMetrics.getSocketReadCount().record(callInformation.getSocketReadCount());
            this.transactionMetrics.getSocketReadTime().record(callInformation.getSocketReadTime());
            this.transactionMetrics.getSocketReadBytes().record(callInformation.getSocketReadBytes());
            this.transactionMetrics.getSocketWriteCount().record(callInformation.getSocketWriteCount());
            this.transactionMetrics.getSocketWriteTime().record(callInformation.getSocketWriteTime());
            this.transactionMetrics.getSocketWriteBytes().record(callInformation.getSocketWriteBytes());
        }
    }

    /**
     * A null from getAggregator means creation failed and was already logged, so the value is
     * dropped here instead of throwing.
     */
    private void recordMetric(String key, long instanceId, long collectionSize, BTPerformanceCounterType type) {
        MetricAggregator2 aggregator = this.getAggregator(key, instanceId, type);
        if (aggregator != null) {
            aggregator.record(collectionSize);
        }
    }

    /**
     * May return null for the same reasons as getAggregator, so callers must check the result.
     */
    public MetricAggregator2 getDeepSizeAggregator(ApplicationDiagnosticDataType diagnosticType, long instanceId) {
        return this.getAggregator(this.getDiagnosticKey(diagnosticType), instanceId, BTPerformanceCounterType.DEEP_SIZE);
    }

    public MetricAggregator2 getCollectionSizeAggregator(ApplicationDiagnosticDataType diagnosticType, long instanceId) {
        return this.getAggregator(this.getDiagnosticKey(diagnosticType), instanceId, BTPerformanceCounterType.COLLECTION_SIZE);
    }

    /**
     * A new MetricKey is built from type, key and instance id on every call. Configuration and
     * creation failures are each logged as a warning with the key and the exception, and null is
     * returned instead of rethrowing.
     */
    public MetricAggregator2 getAggregator(String key, long instanceId, BTPerformanceCounterType type) {
        MetricKey metricKey = new MetricKey(type, key, instanceId);
        try {
            return this.transactionMetrics.getOrCreate(metricKey);
        } catch (MetricConfigurationException configurationException) {
            LOG.warn(strings[1] + metricKey.toString() + "" + configurationException);
        } catch (MetricCreationException creationException) {
            LOG.warn(strings[0] + metricKey.toString() + "" + creationException);
        }
        return null;
    }

    /**
     * Builds the key from the same three parts, in the same order, as getAggregator before asking
     * TransactionMetrics to remove it.
     */
    protected void removeMetric(String key, long instanceId, BTPerformanceCounterType type) {
        MetricKey metricKey = new MetricKey(type, key, instanceId);
        this.transactionMetrics.removeMetric(metricKey);
    }

    /**
     * Records time on the normal average response time only; call counts are left to
     * recordTransaction.
     */
    public void recordNormalArt(int time, TransactionContext transactionContext) {
        if (transactionContext.isSkipped() || transactionContext.isDiscarded()) return;

        this.transactionMetrics.getNormalArt().record(time, true);
    }

    /**
     * These per-minute counters take the count as given and apply no transaction filter.
     */
    public void recordHttpErrors(int count) {
        this.transactionMetrics.getHttpErrorsPerMin().record(count);
    }

    public void recordErrorPageRedirects(int count) {
        this.transactionMetrics.getErrorPageRedirectsPerMin().record(count);
    }

    public void recordExceptions(int count) {
        this.transactionMetrics.getExceptionsPerMin().record(count);
    }

//##################################################################################
//# Utility Methods
//##################################################################################



    static {
        // Built once at class load. The strings indexes used above depend on the order of this
        // array.
        LOG = Logger.getLogger(toXorString(""));
        strings = new String[] {
            toXorString(""),
            toXorString(""),
            toXorString(""),
            toXorString(""),
            toXorString(""),
            toXorString(""),
            toXorString("")
        };
    }

    /**
     * A one-character input gets one extra XOR here before the loop in toXorString runs.
     */
    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length == 1) result[0] = (char)(result[0] ^ '?');
        return result;
    }

    /**
     * XORs each character with a key chosen by its position modulo 5, so the key values repeat
     * every five characters, and then interns the result.
     */
    private static String toXorString(String s) {
        char[] chars = toXorChars(s);
        int i = chars.length;
        for (int j = 0; i > j; ++j) {
            int m = j % 5;
            int k;
            switch (m) {
                case 0:
                    k = 'o';
                    break;
                case 1:
                    k = 20;
                    break;
                case 2:
                    k = 'n';
                    break;
                case 3:
                    k = 26;
                    break;
                default:
                    k = 63;
            }

            chars[j] = (char)(chars[j] ^ k);
        }
        return new String(chars).intern();
    }

    private static final String[] strings;

}
