/*
 * Keeps one instance's set of transaction and exit-call metric aggregators and routes recorded
 * calls into them. Each metric request (a MetricAggregate) maps to one MetricAggregator2 in
 * metricsByCounter. getOrCreateAggregator adds entries to that map, gets each aggregator from the
 * MetricAggregatorRegistry, and copies well-known counter types into typed fields that the getters
 * return. Exit calls are grouped per name or per ExitCallInfo in two caches of arrays indexed by
 * exit point type, and updateMetrics writes counts and durations into a group's handles. advanceTo
 * sets the current time and switches creation from detached aggregators to sink-bound ones;
 * renameExitCallMetric, flushMetrics and updatePercentileResponseTime later rebind or detach
 * aggregators in the sink, while socket metrics are added lazily from their getters.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.kernel.KernelLoader;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotController;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.AdvancedAverageAggregator;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.percentiles.PercentileAggregator;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorRegistry;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricConfigurationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricCreationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricDefinition;
import com.fenvetra.ee.agent.util.BoundedMap2;
import com.fenvetra.controller.api.dto.StallConfiguration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ExitPointTypes;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BTRequestThresholds;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.SLA;
import com.fenvetra.ee.util.DurationUtil;
import com.fenvetra.ee.util.javaspecific.ConcurrentReference;
import com.fenvetra.ee.util.javaspecific.IteratorAdapter;
import com.fenvetra.ee.util.javaspecific.LockWrapper;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.spi.ListHolder;
import com.fenvetra.ee.util.spi.LockHandle;
import org.apache.log4j.Logger;

import java.util.List;

public class TransactionMetrics2 {

    /**
     * The logger and the MESSAGES texts are built once at class load by passing literals through
     * toChars and decode; the log calls below index MESSAGES by position, so its order matters.
     */
    private static final Logger logger = Logger.getLogger(decode(toChars("")));

    /**
     * Window given to the advanced-average aggregator when getOrCreateAggregator first creates it;
     * setRequestThresholds can later replace it with a positive evaluation-minutes value from the
     * thresholds.
     */
    public static final int DEFAULT_EVALUATION_MINUTES = 30;

    /**
     * Central map from metric request to its aggregator. getOrCreateAggregator inserts with
     * putIfAbsent so concurrent callers asking for an equal request share one aggregator;
     * advanceTo swaps in sink-bound aggregators, renameExitCallMetric moves an entry to a new key,
     * and flushMetrics walks the keys to detach them from the sink.
     */
    private final TrackedConcurrentMap<MetricAggregate, MetricAggregator2> metricsByCounter =
        new TrackedConcurrentMap<MetricAggregate, MetricAggregator2>();

    /**
     * Registry that creates, looks up, binds (setAggregation), hands over (addAggregation) and
     * detaches (removeAggregation) aggregators for this class.
     */
    private final MetricAggregatorRegistry metricSink;
    /**
     * False until advanceTo runs. While false, getOrCreateAggregator only makes a detached
     * aggregator with createAggregation; once true it tries to fetch the aggregator bound to the
     * request's metric definition.
     */
    private boolean initialized;

    /**
     * Source for the moving-average, standard-deviation and sample-count getters, which cast it to
     * AdvancedAverageAggregator; set when an ADVANCED_AVERAGE_RESPONSE_TIME request is created,
     * and pointed at the EUM_EUART aggregator by registerEumMetrics.
     */
    private MetricAggregator2 advancedAverageResponseTime;
    /**
     * These typed fields stay null until getOrCreateAggregator sees a non-exit-point request of
     * the matching counter type; the count getters then return 0 for a null field.
     */
    private MetricAggregator2 errorsPerMin;
    private MetricAggregator2 numberOfStalls;
    private MetricAggregator2 callsPerMin;
    private MetricAggregator2 warningSlaViolations;
    private MetricAggregator2 criticalSlaViolations;
    private MetricAggregator2 normalArt;
    private MetricAggregator2 eumRenderTime;
    private MetricAggregator2 eumEuart;
    private MetricAggregator2 eumSlow;
    private MetricAggregator2 eumNetworkArt;
    private MetricAggregator2 eumDownloadTime;
    private MetricAggregator2 eumDownloadSize;
    private MetricAggregator2 contentLength;
    private MetricAggregator2 eumVerySlow;
    private MetricAggregator2 hotspotCallCount;
    private MetricAggregator2 hotspotSnapCount;
    private MetricAggregator2 hotspotSnapSentCount;
    private MetricAggregator2 hotspotSnapDropCount;
    private MetricAggregator2 phpMaxRequestMemorySize;
    private MetricAggregator2 socketReadCount;
    private MetricAggregator2 socketReadTime;
    private MetricAggregator2 socketReadBytes;
    private MetricAggregator2 socketWriteCount;
    private MetricAggregator2 socketWriteTime;
    private MetricAggregator2 socketWriteBytes;
    /**
     * Exit point matches saved by registerTransactionMetrics and reused as children of the six
     * socket metric requests; it is null until that registration completes.
     */
    private List<ExitPointMatch> configuredExitPoints;
    /**
     * Checked by the socket getters and by registerSocketMetrics; the socket registrations run
     * only while it is false.
     */
    private volatile boolean socketMetricsCollected;
    /**
     * Written together with percentileMetric in getOrCreateAggregator for
     * PERCENTILE_RESPONSE_TIME; the request is kept so updatePercentileResponseTime can rebuild
     * its definition.
     */
    private volatile MetricAggregator2 percentileResponseTime;
    private volatile MetricAggregate percentileMetric;
    /**
     * Time passed to createMetric for every definition this class builds; advanceTo sets it, and
     * renameExitCallMetric skips rebinding while it is still 0.
     */
    private long currentTime;

    /**
     * Per-ExitCallInfo cache; each value is an array with one slot per exit point type, indexed by
     * ordinal and filled lazily by getExitCallMetrics. renameExitCallMetric removes an entry so
     * the next lookup rebuilds it.
     */
    private final TrackedConcurrentMap<ExitCallInfo, TransactionMetricsGroup[]> exitCallCache =
        new BoundedMap2<ExitCallInfo, TransactionMetricsGroup[]>(5000, TransactionMetrics2.MESSAGES[5], TransactionMetrics2.MESSAGES[4]);

    /**
     * Same layout as exitCallCache but keyed by the call's name; flushMetrics re-attaches the
     * groups held here to the sink.
     */
    private final TrackedConcurrentMap<String, TransactionMetricsGroup[]> nameCache =
        new BoundedMap2<String, TransactionMetricsGroup[]>(5000, TransactionMetrics2.MESSAGES[5], TransactionMetrics2.MESSAGES[3]);

    /**
     * Holders for the latest SLA, request thresholds and stall configuration; each getter returns
     * whatever the matching setter last stored.
     */
    private final ListHolder<SLA> slaProvider = new ConcurrentReference<SLA>();
    private final ListHolder<BTRequestThresholds> thresholdsProvider = new ConcurrentReference<BTRequestThresholds>();
    private final ListHolder<StallConfiguration> stallConfigProvider = new ConcurrentReference<StallConfiguration>();
    /**
     * Set by either register method on success; registerTransactionMetrics does nothing once it is
     * true, including when registerEumMetrics set it first.
     */
    private volatile boolean registered = false;
    /**
     * Serialises registerEumMetrics and registerTransactionMetrics; registerSocketMetrics uses the
     * object's monitor instead, so it does not contend with this lock.
     */
    private final LockHandle lock = new LockWrapper();

    /**
     * Log texts referenced by index: 0 and 1 for registration failures, 2 for percentile creation,
     * 6 for content length, 7 and 8 around the name or exit call in record failures; 3, 4 and 5
     * are passed to the two BoundedMap2 caches.
     */
    private static final String[] MESSAGES = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};


    /**
     * Leaves initialized false and currentTime 0, so aggregators created before the first
     * advanceTo are detached ones from createAggregation.
     */
    public TransactionMetrics2(MetricAggregatorRegistry impl) {
        metricSink = impl;
    }

    /**
     * metricsByCounter is still empty here, so advanceTo binds nothing; its effect is to set
     * initialized and currentTime, making later getOrCreateAggregator calls look up sink-bound
     * aggregators at this time.
     */
    public TransactionMetrics2(MetricAggregatorRegistry impl, long currentTime) {
        metricSink = impl;
        this.currentTime = currentTime;
        advanceTo(currentTime);
    }

    // get a namedcall metric for certain exitpoints, insert result into map. tag may be null.
    public void recordNamedExitCall(String name, TransactionExitPointType exitPointType, List<ExitPointMatch> matches,
                                boolean addCallData, int duration, boolean addErrorData,
                                boolean nanosecond, ExitCallListener exitCallListener) {
        // Resolves, creating on first use, the group for this name and exit type, then records
        // into it; a creation or configuration failure is logged and the call is dropped without
        // recording anything.
        try {
            updateMetrics(
                getNamedExitCallMetrics(name, exitPointType, matches, null, nanosecond),
                addCallData, duration, addErrorData, nanosecond, exitCallListener);
        } catch (MetricCreationException e) {
            logger.error(MESSAGES[8]+name+MESSAGES[7]+exitPointType+"", e);
        } catch (MetricConfigurationException e) {
            logger.error(MESSAGES[8]+name+MESSAGES[7]+exitPointType+"", e);
        }
    }

    // get a exitpoint metric for certain exitpoints, insert result into map. tag may be null.
    public void recordExitCall(ExitCallInfo exitCallInfo, TransactionExitPointType exitPointType, List<ExitPointMatch> matches,
                               boolean addCallData, int duration, boolean addErrorData,
                               boolean nanosecond, ExitCallListener exitCallListener) {
        // Same flow keyed by ExitCallInfo through exitCallCache instead of the name cache;
        // failures are logged with the exit call's string form.
        try {
            updateMetrics(
                getExitCallMetrics(exitCallInfo, exitPointType, matches, null, nanosecond),
                addCallData, duration, addErrorData, nanosecond, exitCallListener);
        } catch (MetricCreationException e) {
            logger.error(MESSAGES[8]+exitCallInfo+MESSAGES[7]+exitPointType+"", e);
        } catch (MetricConfigurationException e) {
            logger.error(MESSAGES[8]+exitCallInfo+MESSAGES[7]+exitPointType+"", e);
        }
    }

    // get a exitpoint metric for certain exitpoints, insert result into map. tag may be null.
    public void recordNamedExitCallWithDetail(String name, TransactionExitPointType exitPointType, List<ExitPointMatch> matches, String detailString,
                                       boolean addCallData, int duration, boolean addErrorData,
                                       boolean nanosecond, ExitCallListener exitCallListener) {
        // detailString becomes the tag, but it only shapes the requests when this name and type
        // slot is first filled; an existing group for the name and type is reused whatever the
        // tag.
        try {
            updateMetrics(
                getNamedExitCallMetrics(name, exitPointType, matches, detailString, nanosecond),
                addCallData, duration, addErrorData, nanosecond, exitCallListener);
        } catch (MetricCreationException e) {
            logger.error(MESSAGES[8]+name+MESSAGES[7]+exitPointType+"", e);
        } catch (MetricConfigurationException e) {
            logger.error(MESSAGES[8]+name+MESSAGES[7]+exitPointType+"", e);
        }
    }

    // get a exitpoint metric for certain exitpoints, insert result into map. tag may be null.
    public void recordExitCallWithDetail(ExitCallInfo exitCallInfo, TransactionExitPointType exitPointType, List<ExitPointMatch> matches, String detailString,
                                       boolean addCallData, int duration, boolean addErrorData,
                                       boolean nanosecond, ExitCallListener exitCallListener) {
        // Tagged variant of recordExitCall; as with the named form, a group already cached for
        // this exit call and type is reused regardless of the tag.
        try {
            updateMetrics(
                getExitCallMetrics(exitCallInfo, exitPointType, matches, detailString, nanosecond),
                addCallData, duration, addErrorData, nanosecond, exitCallListener);
        } catch (MetricCreationException e) {
            logger.error(MESSAGES[8]+exitCallInfo+MESSAGES[7]+exitPointType+"", e);
        } catch (MetricConfigurationException e) {
            logger.error(MESSAGES[8]+exitCallInfo+MESSAGES[7]+exitPointType+"", e);
        }
    }

    /**
     * Writes one call into a group's handles: getMaxHandle gets 1 on every call, durations go in
     * only when addCallData is set, and exitCallListener, when non-null, lets the group pull extra
     * values through recordFromEvent.
     */
    protected void updateMetrics(TransactionMetricsGroup metric, boolean addCallData, int duration, boolean addErrorData, boolean nanosecond, ExitCallListener exitCallListener) {
        metric.getMaxHandle().record(1L);
        if (addCallData) {
            // In nanosecond mode the raw value goes to getTotalHandle and the nanosToMillis result
            // to getBaseHandle; for 5,000,000 ns the total handle receives 5,000,000 and the base
            // handle the converted value. duration is an int, so it holds at most 2,147,483,647
            // ns, about 2.1 s.
            if (nanosecond) {
                // The lookup methods attach the total handle when called with nanosecond true,
                // which the record methods do with the same flag they pass here.
                metric.getTotalHandle().record(duration);
                metric.getBaseHandle().record(DurationUtil.nanosToMillis(duration));
                // With debugFlag set, the base handle also receives the raw nanosecond value, so
                // it gets two samples for this call.
                if (BTPerformanceCounterType.debugFlag) {
                    metric.getBaseHandle().record(duration);
                }
            } else {
                metric.getBaseHandle().record(duration);
            }
            // Errors are counted only inside the addCallData branch; a call with addErrorData but
            // no call data records only the 1 on the max handle.
            if (addErrorData) {
                metric.getMinHandle().record(1L);
            }
        }

        if(exitCallListener != null) {
            metric.recordFromEvent(exitCallListener);
        }
    }

    // get a namedcall metric for certain exitpoints, insert result into map. tag may be null.
    protected TransactionMetricsGroup getNamedExitCallMetrics(String name, TransactionExitPointType exitPointType, List<ExitPointMatch> matches, String tag, boolean nanosecond) throws MetricCreationException, MetricConfigurationException{
        // Lock-free first lookup; on a miss a new array with one slot per exit point type is
        // offered with putIfAbsent, and if another thread won the race its array is used so all
        // threads share one.
        TransactionMetricsGroup[] metrics = nameCache.get(name);
        if (metrics == null) {
            metrics = new TransactionMetricsGroup[ExitPointTypes.count()];
            TransactionMetricsGroup[] t = nameCache.putIfAbsent(name, metrics);
            if (t != null) {
                metrics = t;
            }
        }
        // The exit point type's ordinal picks the slot; a type with ordinal 2 is stored in
        // metrics[2] for this name.
        int index = exitPointType.ordinal();
        if (metrics[index] == null) {
            // Built outside the lock, so racing threads may each build a group; only the first to
            // take the array's monitor stores it and later ones drop theirs, while the aggregators
            // they requested stay in metricsByCounter.
            TransactionMetricsGroup transactionMetrics = createNamedExitCallMetrics(name, exitPointType, matches, tag);
            // even if the above is done multiple times, just the 1st add into list stays
            synchronized(metrics) {
                if (metrics[index] == null) {
                    metrics[index] = transactionMetrics;
                }
            }
        }
        TransactionMetricsGroup metric = metrics[index];
        // The nanosecond total handle is added on the first nanosecond call, so a group first made
        // by a millisecond call gets it later; untagged calls use an ExitPointMetric, replaced by
        // a tagged one under debugFlag, and tagged calls use a TaggedExitPointMetric.
        if (nanosecond && (metric.getTotalHandle() == null)) {
            MetricAggregator2 metricHandle;
            if (tag == null) {
                metricHandle = getOrCreateAggregator(new ExitPointMetric(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.AVERAGE_RESPONSE_TIME_IN_NANOS, matches, exitPointType, name));
                if (BTPerformanceCounterType.debugFlag) {
                    metricHandle = getOrCreateAggregator(new TaggedExitPointMetric(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.AVERAGE_RESPONSE_TIME_IN_NANOS, matches, exitPointType, name, tag));
                }
            } else {
                metricHandle = getOrCreateAggregator(new TaggedExitPointMetric(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.AVERAGE_RESPONSE_TIME_IN_NANOS, matches, exitPointType, name, tag));
            }
            // A null aggregator leaves the handle unset, so the next nanosecond call for this
            // group tries again.
            if (null != metricHandle) {
                metric.setTotalHandle(metricHandle);
            }
        }
        return metric;
    }


    /**
     * Builds the response-time, calls-per-minute and errors-per-minute aggregators for one name
     * and type, plus a SocketMetricsCollector for the same tag, matches, type and name; any
     * exception propagates and no group is stored.
     */
    private TransactionMetricsGroup createNamedExitCallMetrics(String name, TransactionExitPointType exitPointType, List<ExitPointMatch> matches, String tag) throws MetricConfigurationException, MetricCreationException {
        MetricAggregator2 responsHandle;
        MetricAggregator2 callHandle;
        MetricAggregator2 errorHandle;
        // The untagged path uses ExitPointMetric requests; with debugFlag set they are replaced by
        // TaggedExitPointMetric requests with a null tag, after the plain ones have already been
        // registered.
        if (tag == null) {
            responsHandle = getOrCreateAggregator(new ExitPointMetric(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.AVERAGE_RESPONSE_TIME, matches, exitPointType, name));
            callHandle = getOrCreateAggregator(new ExitPointMetric(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.CALLS_PER_MIN, matches, exitPointType, name));
            errorHandle = getOrCreateAggregator(new ExitPointMetric(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.ERRORS_PER_MIN, matches, exitPointType, name));
            if (BTPerformanceCounterType.debugFlag) {
                responsHandle = getOrCreateAggregator(new TaggedExitPointMetric(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.AVERAGE_RESPONSE_TIME, matches, exitPointType, name, tag));
                callHandle = getOrCreateAggregator(new TaggedExitPointMetric(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.CALLS_PER_MIN, matches, exitPointType, name, tag));
                errorHandle = getOrCreateAggregator(new TaggedExitPointMetric(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.ERRORS_PER_MIN, matches, exitPointType, name, tag));
            }
        } else {
            responsHandle = getOrCreateAggregator(new TaggedExitPointMetric(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.AVERAGE_RESPONSE_TIME, matches, exitPointType, name, tag));
            callHandle = getOrCreateAggregator(new TaggedExitPointMetric(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.CALLS_PER_MIN, matches, exitPointType, name, tag));
            errorHandle = getOrCreateAggregator(new TaggedExitPointMetric(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.ERRORS_PER_MIN, matches, exitPointType, name, tag));
        }
        // The nanosecond total handle is not set here; getNamedExitCallMetrics attaches it on
        // demand.
        return new TransactionMetricsGroup(responsHandle, callHandle, errorHandle, new SocketMetricsCollector(this, this, tag, matches, exitPointType, name));
    }

    // get a exitpoint metric for certain exitpoints, insert result into map. tag may be null.
    protected final TransactionMetricsGroup getExitCallMetrics(ExitCallInfo exitCallInfo, TransactionExitPointType exitPointType, List<ExitPointMatch> matches, String tag, boolean nanosecond) throws MetricCreationException, MetricConfigurationException{
        // Mirrors getNamedExitCallMetrics with exitCallCache keyed by ExitCallInfo; the same
        // putIfAbsent, per-array lock and lazy nanosecond handle rules apply.
        TransactionMetricsGroup[] metrics = exitCallCache.get(exitCallInfo);
        if (metrics == null) {
            metrics = new TransactionMetricsGroup[ExitPointTypes.count()];
            TransactionMetricsGroup[] t = exitCallCache.putIfAbsent(exitCallInfo, metrics);
            if (t != null) {
                metrics = t;
            }
        }
        int index = exitPointType.ordinal();
        if (metrics[index] == null) {
            TransactionMetricsGroup transactionMetrics = createExitCallMetrics(exitCallInfo, exitPointType, matches, tag);
            // even if the above is done multiple times, just the 1st add into list stays
            synchronized(metrics) {
                if (metrics[index] == null) {
                    metrics[index] = transactionMetrics;
                }
            }
        }
        TransactionMetricsGroup metric = metrics[index];
        if (nanosecond && (metric.getTotalHandle() == null)) {
            MetricAggregator2 metricHandle;
            if (tag == null) {
                metricHandle = getOrCreateAggregator(new ExitPointMetric(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.AVERAGE_RESPONSE_TIME_IN_NANOS, matches, exitPointType, exitCallInfo));
                if (BTPerformanceCounterType.debugFlag) {
                    metricHandle = getOrCreateAggregator(new TaggedExitPointMetric(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.AVERAGE_RESPONSE_TIME_IN_NANOS, matches, exitPointType, exitCallInfo, tag));
                }
            } else {
                metricHandle = getOrCreateAggregator(new TaggedExitPointMetric(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.AVERAGE_RESPONSE_TIME_IN_NANOS, matches, exitPointType, exitCallInfo, tag));
            }
            if (null != metricHandle) {
                metric.setTotalHandle(metricHandle);
            }
        }
        return metric;
    }



    /**
     * Same three aggregators as createNamedExitCallMetrics keyed on the ExitCallInfo, with an
     * ExitCallSocketMetricsCollector in place of the name-based collector.
     */
    private TransactionMetricsGroup createExitCallMetrics(ExitCallInfo exitCallInfo, TransactionExitPointType exitPointType, List<ExitPointMatch> matches, String tag) throws MetricConfigurationException, MetricCreationException {
        MetricAggregator2 responsHandle;
        MetricAggregator2 callHandle;
        MetricAggregator2 errorHandle;
        if (tag == null) {
            responsHandle = getOrCreateAggregator(new ExitPointMetric(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.AVERAGE_RESPONSE_TIME, matches, exitPointType, exitCallInfo));
            callHandle = getOrCreateAggregator(new ExitPointMetric(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.CALLS_PER_MIN, matches, exitPointType, exitCallInfo));
            errorHandle = getOrCreateAggregator(new ExitPointMetric(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.ERRORS_PER_MIN, matches, exitPointType, exitCallInfo));
            if (BTPerformanceCounterType.debugFlag) {
                responsHandle = getOrCreateAggregator(new TaggedExitPointMetric(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.AVERAGE_RESPONSE_TIME, matches, exitPointType, exitCallInfo, tag));
                callHandle = getOrCreateAggregator(new TaggedExitPointMetric(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.CALLS_PER_MIN, matches, exitPointType, exitCallInfo, tag));
                errorHandle = getOrCreateAggregator(new TaggedExitPointMetric(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.ERRORS_PER_MIN, matches, exitPointType, exitCallInfo, tag));
            }
        } else {
            responsHandle = getOrCreateAggregator(new TaggedExitPointMetric(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.AVERAGE_RESPONSE_TIME, matches, exitPointType, exitCallInfo, tag));
            callHandle = getOrCreateAggregator(new TaggedExitPointMetric(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.CALLS_PER_MIN, matches, exitPointType, exitCallInfo, tag));
            errorHandle = getOrCreateAggregator(new TaggedExitPointMetric(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.ERRORS_PER_MIN, matches, exitPointType, exitCallInfo, tag));
        }
        return new TransactionMetricsGroup(responsHandle, callHandle, errorHandle, new ExitCallSocketMetricsCollector(this, this, tag, matches, exitPointType, exitCallInfo));
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * Registers the seven EUM aggregators with null children; as plain MetricAggregate requests,
     * getOrCreateAggregator stores each in its eum field.
     */
    public void registerEumMetrics() {
        lock.lock();
        try {
            getOrCreateAggregator(new MetricAggregate(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.EUM_EUART, null));
            getOrCreateAggregator(new MetricAggregate(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.EUM_RENDERTIME, null));
            getOrCreateAggregator(new MetricAggregate(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.EUM_SLOW, null));
            getOrCreateAggregator(new MetricAggregate(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.EUM_VSLOW, null));
            getOrCreateAggregator(new MetricAggregate(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.EUM_NETWORK_ART, null));
            getOrCreateAggregator(new MetricAggregate(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.EUM_DOWNLOAD_TIME, null));
            getOrCreateAggregator(new MetricAggregate(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.EUM_DOWNLOAD_SIZE, null));
            // Redirects the advanced-average getters to the end-user response time aggregator,
            // replacing any ADVANCED_AVERAGE_RESPONSE_TIME aggregator set earlier. If a creation
            // throws, this and the registered flag are skipped but the lock is still released.
            advancedAverageResponseTime = eumEuart ;
            registered = true;
        } catch (MetricConfigurationException e) {
            logger.warn(MESSAGES[0], e);
        } catch (MetricCreationException e) {
            logger.warn(MESSAGES[1], e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * One-time registration of the transaction-level aggregators for the given matches, guarded by
     * lock and the registered flag.
     */
    public void registerTransactionMetrics(List<ExitPointMatch> matches) {
        lock.lock();
        try {
            if (!registered) {

                getOrCreateAggregator(new MetricAggregate(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.CALLS_PER_MIN, matches));

                getOrCreateAggregator(new MetricAggregate(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.ADVANCED_AVERAGE_RESPONSE_TIME, matches));

                getOrCreateAggregator(new MetricAggregate(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.ERRORS_PER_MIN, matches));

                getOrCreateAggregator(new MetricAggregate(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.TRANSACTIONS_VIOLATING_WARNING_SLA, matches));
                getOrCreateAggregator(new MetricAggregate(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.TRANSACTIONS_VIOLATING_CRITICAL_SLA, matches));
                getOrCreateAggregator(new MetricAggregate(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.NUMBER_OF_STALLS, matches));
                getOrCreateAggregator(new MetricAggregate(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.NORMAL_ART, matches));

                // The percentile aggregator is registered here only when PercentileAggregator
                // reports it is not enabled; otherwise getPercentileResponseTime creates it when
                // first asked.
                if (!PercentileAggregator.isEnabled()) {
                    getOrCreateAggregator(new MetricAggregate(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.PERCENTILE_RESPONSE_TIME, matches));
                }

                if (HotspotController.sampleFlag) {
                    getOrCreateAggregator(new MetricAggregate(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.HOTSPOT_CALLCOUNT, matches));
                    getOrCreateAggregator(new MetricAggregate(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.HOTSPOT_SNAP_COUNT, matches));
                    getOrCreateAggregator(new MetricAggregate(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.HOTSPOT_SNAP_SENT_COUNT, matches));
                    getOrCreateAggregator(new MetricAggregate(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.HOTSPOT_SNAP_DROP_COUNT, matches));
                }

                // The kernel may supply an extra memory-diagnostics request for these matches, or
                // null when it has none.
                MetricAggregate memoryDiagnosticsMetricAggregate = KernelLoader.getKernel().createMetricAggregate(matches);
                if (memoryDiagnosticsMetricAggregate != null) {
                    getOrCreateAggregator(memoryDiagnosticsMetricAggregate);
                }

                // will install socket metrics lazily...
                configuredExitPoints = matches;
                // Reached only when every creation above succeeded; after an exception registered
                // stays false, so the next call retries and gets back any aggregators already in
                // metricsByCounter.
                registered = true;
            }

        } catch (MetricConfigurationException e) {
            logger.warn(MESSAGES[0], e);
        } catch (MetricCreationException e) {
            logger.warn(MESSAGES[1], e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Creates the six socket aggregators with configuredExitPoints as children; synchronized on
     * this instance, so concurrent socket getters run it one at a time, and requests already in
     * metricsByCounter return their existing aggregators.
     */
    private synchronized void registerSocketMetrics() {
        if (!socketMetricsCollected) {
            try {
                getOrCreateAggregator(new MetricAggregate(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.SOCKET_READ_COUNT, configuredExitPoints));
                getOrCreateAggregator(new MetricAggregate(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.SOCKET_READ_TIME, configuredExitPoints));
                getOrCreateAggregator(new MetricAggregate(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.SOCKET_READ_BYTES, configuredExitPoints));
                getOrCreateAggregator(new MetricAggregate(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.SOCKET_WRITE_COUNT, configuredExitPoints));
                getOrCreateAggregator(new MetricAggregate(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.SOCKET_WRITE_TIME, configuredExitPoints));
                getOrCreateAggregator(new MetricAggregate(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.SOCKET_WRITE_BYTES, configuredExitPoints));
            } catch (MetricConfigurationException e) {
                logger.warn(MESSAGES[0], e);
            } catch (MetricCreationException e) {
                logger.warn(MESSAGES[1], e);
            }
        }
    }

    /**
     * Sets initialized and currentTime, then for each request not yet enabled builds its
     * definition at time and lets setAggregation bind it; enabled requests only get
     * setDuration(time).
     */
    public void advanceTo(long time) {
    	initialized = true;
        currentTime = time;
        for (IteratorAdapter<MetricAggregate> requests = metricsByCounter.keyIterator(); requests.hasNext(); ) {
            MetricAggregate request = requests.next();
            if (!request.isEnabled()) {
                MetricDefinition definition = request.createMetric(time);
                // setAggregation receives the aggregator currently mapped, which may be a detached
                // one made before initialization, and the aggregator it returns replaces it in the
                // map.
                MetricAggregator2 impl = metricSink.setAggregation(definition, metricsByCounter.get(request));
                metricsByCounter.put(request, impl);
                if (BTPerformanceCounterType.debugFlag) {
                    request.setDuration(time);
                }
            } else {
                request.setDuration(time);
            }
            // With debugFlag set, the loop stops after the first key.
            if (BTPerformanceCounterType.debugFlag) {
                break;
            }
        }
    }

    // moves the aggregator of an exit point metric over to a metric with a new name
    public void renameExitCallMetric(ExitPointMetric oldMetric, ExitCallInfo exitCallInfo, String newName, ExitPointMetric newMetric) {
        // Moves an aggregator to a new key without replacing the aggregator object; only its key
        // and sink binding change.
        if (newMetric == null) {
            // Without an explicit newMetric, one is built from oldMetric's getTimestamp, counter
            // type, children and exit point type, with newName.
            newMetric = new ExitPointMetric(oldMetric.getTimestamp(), oldMetric.getCounterType(), oldMetric.getChildren(), oldMetric.getExitPointType(), newName);
        }
        MetricAggregator2 aggregator = metricsByCounter.get(oldMetric);
        metricsByCounter.remove(oldMetric);
        // The aggregator is handed back to the sink with addAggregation before being rebound under
        // the new definition.
        metricSink.addAggregation(aggregator);
        // Drops the cached groups for this exit call so the next getExitCallMetrics for it builds
        // them again.
        exitCallCache.remove(exitCallInfo);
        // With currentTime still 0, no definition is bound here.
        if (currentTime != 0L) {
            MetricDefinition definition = newMetric.createMetric(currentTime);
            metricSink.setAggregation(definition, aggregator);
        }
        metricsByCounter.put(newMetric, aggregator);
    }

    public MetricAggregator2 getAdvancedAverageResponseTime() {
        return advancedAverageResponseTime;
    }

    /**
     * Lazily creates CONTENT_LENGTH for matches on the first call; getOrCreateAggregator fills
     * contentLength by counter type. After a logged failure it returns null and the next call
     * retries.
     */
    public MetricAggregator2 getContentLength(List<ExitPointMatch> matches) {
        if (contentLength == null) {
            try {
                getOrCreateAggregator(new MetricAggregate(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.CONTENT_LENGTH, matches));
            } catch (MetricConfigurationException e) {
                logger.error(MESSAGES[6], e);
                return null;
            } catch (MetricCreationException e) {
                logger.error(MESSAGES[6], e);
                return null;
            }
        }
        return contentLength;
    }

    public MetricAggregator2 getCallsPerMin() {
        return callsPerMin;
    }

    public MetricAggregator2 getErrorsPerMin() {
        return errorsPerMin;
    }

    /**
     * These four getters read advancedAverageResponseTime as an AdvancedAverageAggregator and need
     * it to be non-null; only hasStandardDeviation checks for null first.
     */
    public float getStandardDeviation() {
        return ((AdvancedAverageAggregator)getAdvancedAverageResponseTime()).getStdDev();
    }

    public float getMovingAverage() {
        return ((AdvancedAverageAggregator)getAdvancedAverageResponseTime()).getAverage();
    }

    public int getSampleCount() {
        return ((AdvancedAverageAggregator) getAdvancedAverageResponseTime()).getSampleCount();
    }

    /**
     * Returns the window rather than a sample count: 30 by default, or the evaluation minutes
     * taken from the thresholds.
     */
    public int getAdvancedSampleCount() {
        return ((AdvancedAverageAggregator) getAdvancedAverageResponseTime()).getWindow();
    }

    public boolean hasStandardDeviation() {
        if (getAdvancedAverageResponseTime() == null) {
            return false;
        }
        return ((AdvancedAverageAggregator) getAdvancedAverageResponseTime()).hasEnoughSamples();
    }

    /**
     * Counts are longs narrowed to int, and a null aggregator reads as 0.
     */
    public int getAdvancedAverageSize() {
        if (advancedAverageResponseTime != null) {
            return (int) advancedAverageResponseTime.getCount();
        }
        return 0;
    }

    public int getWarningSlaViolationCount() {
        if (warningSlaViolations != null) {
            return (int) warningSlaViolations.getCount();
        }
        return 0;
    }

    public int getCriticalSlaViolationCount() {
        if (criticalSlaViolations != null) {
            return (int) criticalSlaViolations.getCount();
        }
        return 0;
    }

    /** The slow and very slow requests of the period (warning and critical SLA violations). */
    public int getTimeoutCount() {
        // Each part is 0 when its aggregator is missing; 4 warning violations with no critical
        // aggregator give 4.
        return getWarningSlaViolationCount() + getCriticalSlaViolationCount();
    }

    public int getStallCount() {
        if (numberOfStalls != null) {
            return (int) numberOfStalls.getCount();
        }
        return 0;
    }

    public int getErrorsPerMinCount() {
        if (errorsPerMin != null) {
            return (int) errorsPerMin.getCount();
        }
        return 0;
    }

    public int getErrorsPerMinTotal() {
        if (errorsPerMin != null) {
            return (int) errorsPerMin.getCount();
        }
        return 0;
    }

    public int getCallsPerMinCount() {
        if (callsPerMin != null) {
            return (int) callsPerMin.getCount();
        }
        return 0;
    }

    /**
     * Returns the aggregator for request, creating and registering it on first use.
     */
    public MetricAggregator2 getOrCreateAggregator(MetricAggregate request) throws MetricConfigurationException, MetricCreationException {
        MetricAggregator2 result = metricsByCounter.get(request);
        if (result == null) {
            // look up the aggregation in the sink, by definition once enabled
            if (!initialized) {
                // Before advanceTo, the aggregator is a detached one of the request's aggregator
                // type; advanceTo binds it later.
                result = metricSink.createAggregation(request.getAggregatorType());
            }
            if (initialized || BTPerformanceCounterType.debugFlag) {
                // After advanceTo, a not-yet-enabled request is looked up in the sink by its
                // definition at currentTime, while an enabled one gets a new aggregator; under
                // debugFlag a new aggregator replaces the looked-up one.
                if (!request.isEnabled()) {
                    result = metricSink.getAggregation(request.createMetric(currentTime));
                    if (BTPerformanceCounterType.debugFlag) {
                        result = metricSink.createAggregation(request.getAggregatorType());
                    }
                } else {
                    result = metricSink.createAggregation(request.getAggregatorType());
                }
            }
            // ensure the same aggregators map over to the same transaction instance
            MetricAggregator2 resultInMap = metricsByCounter.putIfAbsent(request, result);
            if (resultInMap != null) {
                result = resultInMap;
            }
            // ExitPointMetric requests are kept out of the typed fields; createExitCallMetrics
            // also asks for CALLS_PER_MIN and ERRORS_PER_MIN as ExitPointMetric, which would
            // otherwise replace the transaction-level fields.
            if (!(request instanceof ExitPointMetric)) {
                // On creation the advanced-average aggregator starts with a window of
                // DEFAULT_EVALUATION_MINUTES, that is 30.
                if (request.getCounterType() == BTPerformanceCounterType.ADVANCED_AVERAGE_RESPONSE_TIME) {
                    advancedAverageResponseTime = result;
                    ((AdvancedAverageAggregator)advancedAverageResponseTime).setWindow(DEFAULT_EVALUATION_MINUTES);
                }

                if (request.getCounterType() == BTPerformanceCounterType.ERRORS_PER_MIN) {
                    errorsPerMin = result;
                }

                if (request.getCounterType() == BTPerformanceCounterType.CALLS_PER_MIN) {
                    callsPerMin = result;
                }

                if (request.getCounterType() == BTPerformanceCounterType.TRANSACTIONS_VIOLATING_WARNING_SLA) {
                    warningSlaViolations = result;
                }

                if (request.getCounterType() == BTPerformanceCounterType.TRANSACTIONS_VIOLATING_CRITICAL_SLA) {
                    criticalSlaViolations = result;
                }

                if (request.getCounterType() == BTPerformanceCounterType.NUMBER_OF_STALLS) {
                    numberOfStalls = result;
                }

                if (request.getCounterType() == BTPerformanceCounterType.NORMAL_ART) {
                    normalArt = result;
                }

                if (request.getCounterType() == BTPerformanceCounterType.EUM_EUART) {
                    eumEuart = result;
                }

                if (request.getCounterType() == BTPerformanceCounterType.EUM_RENDERTIME) {
                    eumRenderTime = result;
                }

                if (request.getCounterType() == BTPerformanceCounterType.EUM_SLOW) {
                    eumSlow = result;
                }

                if (request.getCounterType() == BTPerformanceCounterType.EUM_NETWORK_ART) {
                    eumNetworkArt = result;
                }

                if (request.getCounterType() == BTPerformanceCounterType.EUM_DOWNLOAD_TIME) {
                    eumDownloadTime = result;
                }

                if (request.getCounterType() == BTPerformanceCounterType.EUM_DOWNLOAD_SIZE) {
                    eumDownloadSize = result;
                }

                if (request.getCounterType() == BTPerformanceCounterType.EUM_VSLOW) {
                    eumVerySlow = result;
                }

                if (request.getCounterType() == BTPerformanceCounterType.CONTENT_LENGTH) {
                    contentLength = result;
                }

                if (request.getCounterType() == BTPerformanceCounterType.HOTSPOT_CALLCOUNT) {
                    hotspotCallCount = result;
                }

                if (request.getCounterType() == BTPerformanceCounterType.HOTSPOT_SNAP_COUNT) {
                    hotspotSnapCount = result;
                }

                if (request.getCounterType() == BTPerformanceCounterType.HOTSPOT_SNAP_SENT_COUNT) {
                    hotspotSnapSentCount = result;
                }

                if (request.getCounterType() == BTPerformanceCounterType.HOTSPOT_SNAP_DROP_COUNT) {
                    hotspotSnapDropCount = result;
                }

                if (request.getCounterType() == BTPerformanceCounterType.PHP_MAX_REQUEST_MEMORY_SIZE) {
                    phpMaxRequestMemorySize = result;
                }

                // percentileMetric is written before the volatile percentileResponseTime, so a
                // reader that sees the aggregator, as updatePercentileResponseTime reads it first,
                // also sees the request.
                if (request.getCounterType() == BTPerformanceCounterType.PERCENTILE_RESPONSE_TIME) {
                    percentileMetric = request;
                    percentileResponseTime = result;
                }

                if (request.getCounterType() == BTPerformanceCounterType.SOCKET_READ_COUNT) {
                    socketReadCount = result;
                }

                if (request.getCounterType() == BTPerformanceCounterType.SOCKET_READ_TIME) {
                    socketReadTime = result;
                }

                if (request.getCounterType() == BTPerformanceCounterType.SOCKET_READ_BYTES) {
                    socketReadBytes = result;
                }

                if (request.getCounterType() == BTPerformanceCounterType.SOCKET_WRITE_COUNT) {
                    socketWriteCount = result;
                }

                if (request.getCounterType() == BTPerformanceCounterType.SOCKET_WRITE_TIME) {
                    socketWriteTime = result;
                }

                if (request.getCounterType() == BTPerformanceCounterType.SOCKET_WRITE_BYTES) {
                    socketWriteBytes = result;
                }
            }
            // Without debugFlag a newly created aggregator returns here, leaving the request not
            // enabled; only a request found already in the map, or any request under debugFlag,
            // reaches setEnabled(true).
            if (!BTPerformanceCounterType.debugFlag) {
                return result;
            }
        }
        request.setEnabled(true);
        return result;
    }

    /**
     * Hands the percentile aggregator to the sink, builds a BT metric definition from
     * percentileMetric's request at currentTime, calls recreate, then binds the aggregator under
     * that definition; it does nothing until a percentile aggregator exists.
     */
    public void updatePercentileResponseTime() {
        if (null != percentileResponseTime) {
            metricSink.addAggregation(percentileResponseTime);
            MetricDefinition definition = MetricFactory.createBTMetric(MetricBuilder.build(percentileMetric.buildRequest(currentTime), percentileMetric.getCounterType()).getMetricName(),
                    percentileMetric.getCounterType());
            ((PercentileAggregator)percentileResponseTime).recreate();
            metricSink.setAggregation(definition, percentileResponseTime);
        }
    }

    public SLA getSla() {
        return slaProvider.getValue();
    }

    public void setSla(SLA sla) {
        slaProvider.setValue(sla);
    }

    public BTRequestThresholds getRequestThresholds() {
        return thresholdsProvider.getValue();
    }

    public StallConfiguration getStallConfiguration() {
        return stallConfigProvider.getValue();
    }

    public void setStallConfiguration(StallConfiguration stallConfiguration) {
        stallConfigProvider.setValue(stallConfiguration);
    }

    /**
     * Stores thresholds, then sets the window to the slow threshold's evaluation minutes if
     * positive, else the extremely-slow one's if positive, else leaves it; slow 0 and extremely
     * slow 15 give 15. Only an existing advanced-average aggregator is changed, and one created
     * later starts at 30.
     */
    public void setRequestThresholds(BTRequestThresholds thresholds) {
        thresholdsProvider.setValue(thresholds);
        if (thresholds.getStartingNodeSlowThreshold().getPercentageThresholdEvaluationMinutes() > 0) {
            if (advancedAverageResponseTime != null) {
                ((AdvancedAverageAggregator) advancedAverageResponseTime).setWindow(thresholds.getStartingNodeSlowThreshold().getPercentageThresholdEvaluationMinutes());
            }
        } else if (thresholds.getStartingNodeExtremelySlowThreshold().getPercentageThresholdEvaluationMinutes() > 0) {
            if (advancedAverageResponseTime != null) {
                ((AdvancedAverageAggregator) advancedAverageResponseTime).setWindow(thresholds.getStartingNodeExtremelySlowThreshold().getPercentageThresholdEvaluationMinutes());
            }
        }
    }

    public MetricAggregator2 getNumberOfStalls() {
        return numberOfStalls;
    }

    public MetricAggregator2 getWarningSlaViolations() {
        return warningSlaViolations;
    }

    public MetricAggregator2 getCriticalSlaViolations() {
        return criticalSlaViolations;
    }

    public MetricAggregator2 getNormalArt() {
        return normalArt;
    }

    public MetricAggregator2 getEumRenderTime() {
        return eumRenderTime;
    }

    public MetricAggregator2 getEumEuart() {
        return eumEuart;
    }

    public MetricAggregator2 getEumSlow() {
        return eumSlow;
    }

    public MetricAggregator2 getEumVerySlow() {
        return eumVerySlow;
    }

    public MetricAggregator2 getEumNetworkArt() {
        return eumNetworkArt;
    }

    public MetricAggregator2 getEumDownloadTime() {
        return eumDownloadTime;
    }

    public MetricAggregator2 getPhpMaxRequestMemorySize() {
        return phpMaxRequestMemorySize;
    }

    /**
     * The parameter shadows the configuredExitPoints field; only the argument is used, as children
     * of the PERCENTILE_RESPONSE_TIME request when none exists yet. Returns null after logging a
     * failure.
     */
    public MetricAggregator2 getPercentileResponseTime(List<ExitPointMatch> configuredExitPoints) {
        if (null == percentileResponseTime) {
            try {
                getOrCreateAggregator(new MetricAggregate(TransactionMonitorService8.getMetricOwner(), BTPerformanceCounterType.PERCENTILE_RESPONSE_TIME, configuredExitPoints));
            } catch (MetricConfigurationException e) {
                logger.error(MESSAGES[2], e);
                return null;
            } catch (MetricCreationException e) {
                logger.error(MESSAGES[2], e);
                return null;
            }
        }
        return percentileResponseTime;
    }

    /**
     * Detaches each registered definition from the sink at currentTime, then calls attachHandles
     * on each non-null group in nameCache; groups held only in exitCallCache are not re-attached
     * here. With debugFlag set, each loop stops after its first element.
     */
    public void flushMetrics() {
        for (IteratorAdapter<MetricAggregate> requests = metricsByCounter.keyIterator();requests.hasNext();) {
            MetricAggregate metricAggregate = requests.next();
            metricSink.removeAggregation(metricAggregate.createMetric(currentTime));
            if (BTPerformanceCounterType.debugFlag) {
                break;
            }
        }
        for (IteratorAdapter<TransactionMetricsGroup[]> iter = nameCache.valueIterator(); iter.hasNext(); ) {
            TransactionMetricsGroup[] collector = iter.next();
            for (int i = 0; i < collector.length; i++) {
                if (collector[i] != null) {
                    collector[i].attachHandles(metricSink);
                }
                if (BTPerformanceCounterType.debugFlag) {
                    break;
                }
            }
            if (BTPerformanceCounterType.debugFlag) {
                break;
            }
        }
    }

    public MetricAggregator2 getEumDownloadSize() {
        return eumDownloadSize;
    }

    public MetricAggregator2 getHotspotCallCount() {
        return hotspotCallCount;
    }

    public MetricAggregator2 getHotspotSnapSentCount() {
        return hotspotSnapSentCount;
    }

    public MetricAggregator2 getHotspotSnapDropCount() {
        return hotspotSnapDropCount;
    }

    public MetricAggregator2 getHotspotSnapCount() {
        return hotspotSnapCount;
    }

    /**
     * Each socket getter runs registerSocketMetrics while socketMetricsCollected is false, then
     * returns its field, which stays null if creation failed.
     */
    public MetricAggregator2 getSocketReadCount() {
        if (!socketMetricsCollected) {
            registerSocketMetrics();
        }
        return socketReadCount;
    }

    public MetricAggregator2 getSocketReadTime() {
        if (!socketMetricsCollected) {
            registerSocketMetrics();
        }
        return socketReadTime;
    }

    public MetricAggregator2 getSocketReadBytes() {
        if (!socketMetricsCollected) {
            registerSocketMetrics();
        }
        return socketReadBytes;
    }

    public MetricAggregator2 getSocketWriteCount() {
        if (!socketMetricsCollected) {
            registerSocketMetrics();
        }
        return socketWriteCount;
    }

    public MetricAggregator2 getSocketWriteTime() {
        if (!socketMetricsCollected) {
            registerSocketMetrics();
        }
        return socketWriteTime;
    }

    public MetricAggregator2 getSocketWriteBytes() {
        if (!socketMetricsCollected) {
            registerSocketMetrics();
        }
        return socketWriteBytes;
    }

    /**
     * Turns a literal into a char array; a one-character input has that character XORed with a
     * fixed character.
     */
    private static char[] toChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length == 1)
            ac[0] ^= 't';
        return ac;
    }

    /**
     * XORs each character in place with a mask picked by its position modulo 5, then interns the
     * result; the array passed in is changed.
     */
    private static String decode(char ac[]) {
        int i = ac.length;
        char ac1[] = ac;
        // (i = i) is a self-assignment, so the bound is the array length.
        for (int j = 0; j < (i = i) ; j++) {
            char c = ac1[j];
            int char_mask;
            switch (j % 5) {
                case 0:
                    char_mask = 'z';
                    break;

                case 1:
                    char_mask = 's';
                    break;

                case 2:
                    char_mask = 'r';
                    break;

                case 3:
                    char_mask = '\023';
                    break;

                default:
                    char_mask = 't';
                    break;
            }
            ac1[j] = (char)(c ^ char_mask);
        }

        return new String(ac1).intern();
    }

}
