/*
 * Records exit-call and backend metrics for transactions into an ExitCallMetrics built over the
 * metric service's collection. Most methods first reduce the transaction's exit-point list to the
 * arguments of its last exit point, when that point is arguments-only, and pass those arguments or
 * null to each counter lookup. Transaction-level methods drop discarded contexts. The exit-point
 * methods build metric descriptors carrying the component id from the agent context and record
 * through helpers that get or create the aggregate, record on it and then start the descriptor.
 * Metric configuration and creation failures are logged as warnings and not rethrown.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.kernel.spi.MetricService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.LifecycleListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricConfigurationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricCreationException;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.EnumUtil;
import org.apache.log4j.Logger;

import java.util.List;

public class MetricsRecorder implements LifecycleListener
{

    private static final Logger LOG;
    /**
     * Count added for each counted event.
     */
    private static final int ONE_VALUE = 1;

    /**
     * Holds every aggregate recorded by this class; it is built once in the constructor.
     */
    private final ExitCallMetrics exitCallMetrics;
    /**
     * Read by getComponentId to get the component id stamped on each descriptor.
     */
    private final AgentContext2 agentContext;

    /**
     * metricService is used only here, to obtain the collection behind exitCallMetrics.
     */
    public MetricsRecorder(MetricService metricService, AgentContext2 agentContext)
    {
        this.exitCallMetrics = new ExitCallMetrics( metricService.getMetricCollection() );
        this.agentContext = agentContext;
    }

    /**
     * Only exitCallMetrics is started. onStop below is empty, so nothing is stopped.
     */
    @Override
    public void onStart() {
        exitCallMetrics.onStart();
    }

    public void onStop() { }

    // Returns the arguments of the last exit point when it is arguments-only, otherwise null.
    private List<String> getLastArguments(List<ExitPointMatch> exitPoints) {
        // Only the last element is examined. Example: for points [A, B] with A arguments-only and
        // B not, the result is null; if B is arguments-only, B's arguments are returned. A null or
        // empty list also gives null.
        if (null != exitPoints && !exitPoints.isEmpty()) {
            ExitPointMatch lastExitPoint = exitPoints.get(exitPoints.size() - 1);
            if (lastExitPoint.isArgumentsOnly()) {
                return lastExitPoint.getArguments();
            }
        }
        return null;
    }

    /**
     * Unlike MetricsCollector, only discarded contexts are filtered here, so a skipped transaction
     * is still recorded.
     */
    public void recordTransaction(int time, TransactionContext transactionContext)
    {
        if (transactionContext.isDiscarded())
        {
            return;
        }

        // The same argument list goes to every counter below, so all metrics of one transaction
        // share it.
        List<String> lastArguments = getLastArguments(transactionContext.getExitPoints());
        this.exitCallMetrics.getCallsPerMin(lastArguments).record(ONE_VALUE);
        this.exitCallMetrics.getAverageResponseTime(lastArguments).record(time, true);

        if (transactionContext.isErrorReported())
        {
            this.exitCallMetrics.getErrorsPerMin(lastArguments).record(ONE_VALUE);
        }

        // The six socket counters are recorded only when the context has socket metrics, and
        // always together.
        if (transactionContext.hasSocketMetrics()) {
            this.exitCallMetrics.getSocketReadCount(lastArguments).record( transactionContext.getSocketReadCount() );
            this.exitCallMetrics.getSocketReadBytes(lastArguments).record( transactionContext.getSocketReadBytes() );
            this.exitCallMetrics.getSocketReadTime(lastArguments).record( transactionContext.getSocketReadTime() );
            this.exitCallMetrics.getSocketWriteCount(lastArguments).record( transactionContext.getSocketWriteCount() );
            this.exitCallMetrics.getSocketWriteBytes(lastArguments).record( transactionContext.getSocketWriteBytes() );
            this.exitCallMetrics.getSocketWriteTime(lastArguments).record( transactionContext.getSocketWriteTime() );
        }
    }

// # The transaction may be null, in which case no exit point arguments are used
    public void recordInfrastructureErrors(TransactionContext transaction, int errorCount)
    {
        List<String> lastArguments = null;
        if (null != transaction) {
            lastArguments = getLastArguments(transaction.getExitPoints());
        }
        // With a null transaction the errors are still recorded, under a null argument list.
        this.exitCallMetrics.getInfrastructureErrorsPerMin(lastArguments).record(errorCount);
    }

    /**
     * The SLA and stall methods follow recordTransaction: they drop discarded contexts, then add
     * one under the last exit point's arguments.
     */
    public void recordWarningSlaViolation(TransactionContext transactionContext)
    {
        if (transactionContext.isDiscarded())
        {
            return;
        }

        List<String> lastArguments = getLastArguments(transactionContext.getExitPoints());
        this.exitCallMetrics.getWarningSlaViolations(lastArguments).record(ONE_VALUE);
    }

    public void recordCriticalSlaViolation(TransactionContext transactionContext)
    {
        if (transactionContext.isDiscarded())
        {
            return;
        }

        List<String> lastArguments = getLastArguments(transactionContext.getExitPoints());
        this.exitCallMetrics.getCriticalSlaViolations(lastArguments).record(ONE_VALUE);
    }

    public void recordStall(TransactionContext transactionContext)
    {
        if (transactionContext.isDiscarded())
        {
            return;
        }

        List<String> lastArguments = getLastArguments(transactionContext.getExitPoints());
        this.exitCallMetrics.getStalls(lastArguments).record(ONE_VALUE);
    }


// ------------------------------------ Exit Call Metrics --------------------------------------

    public void recordExitCall(List<ExitPointMatch> exitPoints, String name, TransactionExitPointType type,
                               boolean isError, int time, boolean socketDataCollected, boolean exceptionThrown, ExitCallListener callInformation)
    {
        // All recording is delegated to ExitCallMetrics with the reduced argument list. Both
        // failure kinds are logged with the exit type and name and then swallowed, so the caller
        // carries on.
        try
        {
            List<String> lastArguments = getLastArguments(exitPoints);
            this.exitCallMetrics.recordExitCall(lastArguments, name, type, isError, time, socketDataCollected,
            exceptionThrown, callInformation);
        }
        catch (MetricConfigurationException configurationException)
        {
            LOG.warn(strings[6] + EnumUtil.nameOfOther(type,type) + strings[3] + name +
                     strings[5], configurationException);
        }
        catch (MetricCreationException creationException)
        {
            LOG.warn(strings[4] + EnumUtil.nameOfOther(type,type) + strings[3] + name + "", creationException);
        }
    }

    /**
     * The key is started only after its aggregate has recorded the duration. If lookup or creation
     * throws, start is skipped and a warning is logged.
     */
    public void recordBackendCall(BackendMetricKey metricKey, MetricService metricService, long duration)
    {
        try
        {
            this.exitCallMetrics.getOrCreateAggregate(metricKey).record(duration);

            metricKey.start();
        }
        catch (MetricConfigurationException configurationException)
        {
            LOG.warn(strings[0] + metricKey.toString() + "",
                     configurationException);
        }
        catch (MetricCreationException creationException)
        {
            LOG.warn(strings[1] + metricKey.toString() + "", creationException);
        }
    }

    public void recordExitCallWithSuffix(String name,
                                         TransactionExitPointType type,
                                         List<ExitPointMatch> exitPoints,
                                         String suffix,
                                         boolean isError,
                                         int time,
                                         boolean exceptionThrown,
                                         boolean preexisting,
                                         ExitCallListener callInformation)
    {
        // Works like recordExitCall but also passes the suffix and the preexisting flag; failures
        // are logged the same way.
        try
        {
            List<String> lastArguments = getLastArguments(exitPoints);
            this.exitCallMetrics.recordExitCallWithSuffix(lastArguments, name, type, suffix, isError, time, exceptionThrown, preexisting, callInformation);
        }
        catch (MetricConfigurationException configurationException)
        {
            LOG.warn(strings[6] + EnumUtil.nameOfOther(type,type) + strings[3] + name +
                     strings[5], configurationException);
        }
        catch (MetricCreationException creationException)
        {
            LOG.warn(strings[4] + EnumUtil.nameOfOther(type,type) + strings[3] + name + "", creationException);
        }
    }

    // Records calls, average response time and, on error, errors for an exit point once it is finished.
    public void recordExitPointMetrics(List<ExitPointMatch> exitPoints, TransactionExitPointType type, String backendName,
                                       int duration, boolean isError, boolean isFinished, int numberOfCalls, int errorCount)
    {
        List<String> lastArguments = getLastArguments(exitPoints);

        MetricDescriptor2 callsPerMin = MetricDescriptor2.create(getComponentId(), lastArguments, BTPerformanceCounterType.CALLS_PER_MIN, type, backendName);
        // An unfinished exit point returns here, after the calls descriptor is built but before
        // anything is recorded.
        if (!isFinished) return;

        // Example: a finished exit point with numberOfCalls 3, duration 250 and isError true adds
        // 3 calls, records 250 on the average and adds errorCount errors.
        recordMetricValue(callsPerMin, numberOfCalls);

        MetricDescriptor2 avgResponseTime = MetricDescriptor2.create(getComponentId(), lastArguments, BTPerformanceCounterType.AVERAGE_RESPONSE_TIME, type, backendName);
        recordAverage(avgResponseTime, duration);

        // errorCount is recorded only when isError is true; with isError false, a non-zero
        // errorCount is ignored.
        if (isError) {
            MetricDescriptor2 errorsPerMin = MetricDescriptor2.create(getComponentId(), lastArguments, BTPerformanceCounterType.ERRORS_PER_MIN, type, backendName);
            recordMetricValue(errorsPerMin, errorCount);
        }
    }

    // Like the above, but records the average response time together with its count, sum and square sum.
    public void recordExitPointMetrics(List<ExitPointMatch> exitPoints, TransactionExitPointType type, String backendName,
                                       int duration, boolean isError, boolean isFinished, int numberOfCalls, int errorCount, int sum, int squareSum)
    {
        List<String> lastArguments = getLastArguments(exitPoints);

        MetricDescriptor2 callsPerMin = MetricDescriptor2.create(getComponentId(), lastArguments, BTPerformanceCounterType.CALLS_PER_MIN, type, backendName);
        if (!isFinished) return;

        recordMetricValue(callsPerMin, numberOfCalls);

        MetricDescriptor2 avgResponseTime = MetricDescriptor2.create(getComponentId(), lastArguments, BTPerformanceCounterType.AVERAGE_RESPONSE_TIME, type, backendName);
        // The average is recorded as a batch through recordMetricValues, together with
        // numberOfCalls and sum, instead of as a single value.
        recordMetricValues(avgResponseTime, duration, numberOfCalls, sum, squareSum);

        if (isError) {
            MetricDescriptor2 errorsPerMin = MetricDescriptor2.create(getComponentId(), lastArguments, BTPerformanceCounterType.ERRORS_PER_MIN, type, backendName);
            recordMetricValue(errorsPerMin, errorCount);
        }
    }

    // Like the above, but the metrics are keyed by the span id when positive, otherwise by the given summary.
    public void recordExitPointMetrics(List<ExitPointMatch> exitPoints, TransactionExitPointType type, String backendName,
                                       int duration, boolean isError, boolean isFinished, long spanId, String errorConditionSummary)
    {
        List<String> lastArguments = getLastArguments(exitPoints);

        // Example: spanId 42 gives "42", while a spanId of 0 or below falls back to
        // errorConditionSummary.
        String correlationId = (spanId > 0 ? spanId + "" : errorConditionSummary);

        if (!isFinished) return;

        MetricDescriptor callsPerMin = MetricDescriptor2.create(getComponentId(), lastArguments, BTPerformanceCounterType.CALLS_PER_MIN, type, backendName, correlationId);
        // Here each metric adds exactly one, because no call or error count is passed in.
        recordMetric(callsPerMin);

        MetricDescriptor avgResponseTime = MetricDescriptor2.create(getComponentId(), lastArguments, BTPerformanceCounterType.AVERAGE_RESPONSE_TIME, type, backendName, correlationId);
        recordAverage(avgResponseTime, duration);

        if (isError) {

            MetricDescriptor errorsPerMin = MetricDescriptor2.create(getComponentId(), lastArguments, BTPerformanceCounterType.ERRORS_PER_MIN, type, backendName, correlationId);
            recordMetric(errorsPerMin);
        }
    }


    public void recordExitPointMetric(String name, List<ExitPointMatch> exitPoints, TransactionExitPointType type)
    {
        List<String> lastArguments = getLastArguments(exitPoints);

        // A null type is logged and ignored; in that case the argument list computed above goes
        // unused.
        if (type == null) {
            LOG.warn(strings[2]);
            return;
        }

        MetricDescriptor descriptor = null;

        // JMS exit points get their own descriptor class; every other type shares
        // ExitPointDescriptor, which is given the type.
        switch (type) {
            case JMS:
                descriptor = new JmsExitPointMetric(getComponentId(), lastArguments, BTPerformanceCounterType.CALLS_PER_MIN, name);
                break;
            default:
                descriptor = new ExitPointDescriptor(getComponentId(), lastArguments, BTPerformanceCounterType.CALLS_PER_MIN, name, type);
                break;
        }

        // Adds a single call for the chosen descriptor.
        recordMetric(descriptor);
    }

    protected void recordMetric(MetricDescriptor metricDescriptor) {
        recordMetricValue(metricDescriptor, ONE_VALUE);
    }

    /**
     * The aggregate is fetched or created and recorded on before start is called, so a failed
     * lookup never starts the descriptor. Both failure kinds are logged with the descriptor and
     * swallowed.
     */
    private void recordMetricValue(MetricDescriptor metricDescriptor, int value) {
        try
        {
            exitCallMetrics.getOrCreateAggregate(metricDescriptor).record(value);

            metricDescriptor.start();
        }
        catch (MetricConfigurationException configurationException)
        {
            LOG.warn(strings[0] + metricDescriptor.toString() + "",
                     configurationException);
        }
        catch (MetricCreationException creationException)
        {
            LOG.warn(strings[1] + metricDescriptor.toString() + "", creationException);
        }
    }

    /**
     * Its body matches recordMetricValue; the average response time descriptors are recorded
     * through it.
     */
    private void recordAverage(MetricDescriptor metricDescriptor, int value) {
        try
        {
            exitCallMetrics.getOrCreateAggregate(metricDescriptor).record(value);

            metricDescriptor.start();
        }
        catch (MetricConfigurationException configurationException)
        {
            LOG.warn(strings[0] + metricDescriptor.toString() + "",
                     configurationException);
        }
        catch (MetricCreationException creationException)
        {
            LOG.warn(strings[1] + metricDescriptor.toString() + "", creationException);
        }
    }

    /**
     * Records through recordBatch on the aggregate instead of a single record, then starts the
     * descriptor; failures are handled as in recordMetricValue.
     */
    private void recordMetricValues(MetricDescriptor metricDescriptor, int value, long numberOfValues, long sum, long squareSum) {
        try
        {
            exitCallMetrics.getOrCreateAggregate(metricDescriptor).recordBatch(sum, numberOfValues, value, value);

            metricDescriptor.start();
        }
        catch (MetricConfigurationException configurationException)
        {
            LOG.warn(strings[0] + metricDescriptor.toString() + "",
                     configurationException);
        }
        catch (MetricCreationException creationException)
        {
            LOG.warn(strings[1] + metricDescriptor.toString() + "", creationException);
        }
    }


    /**
     * Returns the shared aggregates object itself, so callers record into the same state as this
     * class.
     */
    public ExitCallMetrics getExitCallMetrics() {
        return exitCallMetrics;
    }

    private long getComponentId() {
        // Read anew from the configuration channel on each call, so every descriptor gets the
        // component id current at that moment.
        return this.agentContext.getConfigurationChannel().getComponentID();
    }

    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        // A one-character input gets one extra XOR here before the loop in toXorString runs.
        if (result.length == 1) result[0] = (char)(result[0] ^ 'u');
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
                    k = 'm';
                    break;
                case 1:
                    k = 18;
                    break;
                case 2:
                    k = '6';
                    break;
                case 3:
                    k = '-';
                    break;
                default:
                    k = 'u';
            }

            chars[j] = (char)(chars[j] ^ k);
        }
        return new String(chars).intern();
    }

    /**
     * Filled by the static block below. The log calls above index into it, so its order must be
     * kept.
     */
    private static final String[] strings;

    static
    {
        // Runs at class load; after it, LOG and strings are both set.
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

}
