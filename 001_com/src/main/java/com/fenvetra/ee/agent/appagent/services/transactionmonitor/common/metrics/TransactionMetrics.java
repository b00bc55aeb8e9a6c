/*
 * Holds the aggregators for transaction performance counters, obtained from a
 * MetricAggregatorRegistry, and hands out one per counter or one per MetricKey. Eleven counters
 * are fetched eagerly by registerMetrics, from the constructor and again on onStop; the three
 * error-rate aggregators need a positive time window, and the six socket aggregators are built on
 * first use. onStart drops the per-key cache and nulls the error and socket aggregators so the
 * next getter call rebuilds them. Fields are volatile so values set by lifecycle callbacks or lazy
 * setup are seen by threads calling the getters.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.LifecycleListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.NullMetricAggregator;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorRegistry;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricConfigurationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricCreationException;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import org.apache.log4j.Logger;

public class TransactionMetrics implements LifecycleListener {
    private static final Logger log = Logger.getLogger("".intern());
    /**
     * Cache of aggregators handed out by getOrCreate, keyed by MetricKey equality; entries stay
     * until removeMetric or onStart.
     */
    private final TrackedConcurrentMap<MetricKey, MetricAggregator2> metricsByKey = new TrackedConcurrentMap<MetricKey, MetricAggregator2>();

    // Counters and timers
    private volatile MetricAggregator2 callsPerMin;
    private volatile MetricAggregator2 averageResponseTime;
    private volatile MetricAggregator2 infrastructureErrorsPerMin;
    /**
     * These three start null and are set by initErrorMetrics only when getTimeWindow is positive,
     * or to nullMetric if that attempt throws; onStart nulls them again.
     */
    private volatile MetricAggregator2 httpErrorsPerMin;
    private volatile MetricAggregator2 exceptionsPerMin;
    private volatile MetricAggregator2 errorPageRedirectsPerMin;
    private volatile MetricAggregator2 errorsPerMin;
    private volatile MetricAggregator2 transactionsViolatingWarningSla;
    private volatile MetricAggregator2 transactionsViolatingCriticalSla;
    private volatile MetricAggregator2 numberOfStalls;
    private volatile MetricAggregator2 endToEndMessagesRate;
    private volatile MetricAggregator2 averageEndToEndLatency;
    private volatile MetricAggregator2 slowEndToEndMessages;
    private volatile MetricAggregator2 normalArt;
    /**
     * The six socket aggregators stay null until the first socket getter call, and a failed
     * creation leaves them null until resetSocketMetrics.
     */
    private volatile MetricAggregator2 socketReadCount;
    private volatile MetricAggregator2 socketReadTime;
    private volatile MetricAggregator2 socketReadBytes;
    private volatile MetricAggregator2 socketWriteCount;
    private volatile MetricAggregator2 socketWriteTime;
    private volatile MetricAggregator2 socketWriteBytes;

    private final MetricAggregatorRegistry metricService;
    /**
     * Shared no-op aggregator used in place of an error-rate aggregator that could not be built,
     * so the three error getters never return null.
     */
    private static final MetricAggregator2 nullMetric = new NullMetricAggregator();
    /**
     * Set once initSocketMetrics has run, whether or not it succeeded; read without the lock so
     * getters skip synchronization after the first call.
     */
    private volatile boolean socketMetricsReady;


    /**
     * Registers the eager counters at once; failures are logged, not thrown, so a new instance may
     * hold null aggregators.
     */
    public TransactionMetrics(MetricAggregatorRegistry metricService) {
        this.metricService = metricService;
        this.registerMetrics(metricService);
    }

    /**
     * Fetches each eager aggregator in turn; a configuration or creation exception ends the
     * sequence, so the fields from the failing one on keep their previous value, which is null on
     * the first run.
     */
    private void registerMetrics(MetricAggregatorRegistry metricService) {
        try {
            callsPerMin = metricService.getAggregation(new MetricKeyBase(BTPerformanceCounterType.CALLS_PER_MIN).buildArgs());
            averageResponseTime = metricService.getAggregation(new MetricKeyBase(BTPerformanceCounterType.AVERAGE_RESPONSE_TIME).buildArgs());
            errorsPerMin = metricService.getAggregation(new MetricKeyBase(BTPerformanceCounterType.ERRORS_PER_MIN).buildArgs());

            infrastructureErrorsPerMin = metricService.getAggregation(new MetricKeyBase(BTPerformanceCounterType.INFRASTRUCTURE_ERRORS_PER_MIN).buildArgs());

            // initErrorMetrics catches its own exceptions, so an error-metric failure never stops
            // the counters registered after it.
            initErrorMetrics();

            numberOfStalls = metricService.getAggregation(new MetricKeyBase(BTPerformanceCounterType.NUMBER_OF_STALLS).buildArgs());
            transactionsViolatingWarningSla = metricService.getAggregation(new MetricKeyBase(BTPerformanceCounterType.TRANSACTIONS_VIOLATING_WARNING_SLA).buildArgs());
            transactionsViolatingCriticalSla = metricService.getAggregation(new MetricKeyBase(BTPerformanceCounterType.TRANSACTIONS_VIOLATING_CRITICAL_SLA).buildArgs());
            endToEndMessagesRate = metricService.getAggregation(new MetricKeyBase(BTPerformanceCounterType.END_TO_END_MESSAGES_RATE).buildArgs());
            averageEndToEndLatency = metricService.getAggregation(new MetricKeyBase(BTPerformanceCounterType.AVERAGE_END_TO_END_LATENCY).buildArgs());
            slowEndToEndMessages = metricService.getAggregation(new MetricKeyBase(BTPerformanceCounterType.NUMBER_OF_SLOW_END_TO_END_MESSAGES).buildArgs());

            normalArt = metricService.getAggregation(new MetricKeyBase(BTPerformanceCounterType.NORMAL_ART).buildArgs());
            if (log.isDebugEnabled()) {
                log.debug("".intern());
            }
        } catch (MetricConfigurationException e) {
            log.warn("".intern(), e);
        } catch (MetricCreationException e) {
            log.warn("".intern(), e);
        }
    }

    /**
     * Synchronized with the flag checked again inside, so concurrent first calls build the
     * aggregators once; the flag is set in finally, so after a failure the fields from the failing
     * one on stay null and nothing retries until resetSocketMetrics clears the flag.
     */
    private synchronized void initSocketMetrics() {
        if (!socketMetricsReady) {
            try {
                MetricKeyBase btKey = new MetricKeyBase(BTPerformanceCounterType.SOCKET_READ_COUNT);
                socketReadCount = metricService.getAggregation(btKey.buildArgs());
                btKey = new MetricKeyBase(BTPerformanceCounterType.SOCKET_READ_TIME);
                socketReadTime = metricService.getAggregation(btKey.buildArgs());
                btKey = new MetricKeyBase(BTPerformanceCounterType.SOCKET_READ_BYTES);
                socketReadBytes = metricService.getAggregation(btKey.buildArgs());
                btKey = new MetricKeyBase(BTPerformanceCounterType.SOCKET_WRITE_COUNT);
                socketWriteCount = metricService.getAggregation(btKey.buildArgs());
                btKey = new MetricKeyBase(BTPerformanceCounterType.SOCKET_WRITE_TIME);
                socketWriteTime = metricService.getAggregation(btKey.buildArgs());
                btKey = new MetricKeyBase(BTPerformanceCounterType.SOCKET_WRITE_BYTES);
                socketWriteBytes = metricService.getAggregation(btKey.buildArgs());
            } catch (MetricConfigurationException e) {
                log.warn("".intern(), e);
            } catch (MetricCreationException e) {
                log.warn("".intern(), e);
            } finally {
                socketMetricsReady = true;
            }
        }
    }

    /**
     * Supplies the window bound into the composite error aggregations; zero or below makes
     * initErrorMetrics skip them.
     */
    protected long getTimeWindow() {
        return TransactionMonitorService8.getMetricOwner();
    }

    /**
     * Builds each error aggregator that is still null as a composite of its plain attributes and
     * the same key bound to the current time window.
     */
    private void initErrorMetrics() {
        long timeWindow = 0;

        try {
            timeWindow = getTimeWindow();
            // With no positive window nothing is built and no fallback is set, so the getters
            // retry. Example: getTimeWindow returns 0, getHttpErrorsPerMin returns nullMetric now
            // and calls initErrorMetrics again on its next call.
            if (timeWindow > 0) {
                if (httpErrorsPerMin == null) {
                    if (log.isDebugEnabled()) {
                        log.debug("".intern());
                    }
                    MetricKeyBase btKey = new MetricKeyBase(BTPerformanceCounterType.HTTP_ERRORS_PER_MIN);
                    httpErrorsPerMin = metricService.getCompositeAggregation(btKey.buildArgs(), btKey.withTimeWindow(timeWindow));
                }
                if (exceptionsPerMin == null) {
                    if (log.isDebugEnabled()) {
                        log.debug("".intern());
                    }
                    MetricKeyBase btKey = new MetricKeyBase(BTPerformanceCounterType.EXCEPTIONS_PER_MIN);
                    exceptionsPerMin = metricService.getCompositeAggregation(btKey.buildArgs(), btKey.withTimeWindow(timeWindow));
                }
                if (errorPageRedirectsPerMin == null) {
                    if (log.isDebugEnabled()) {
                        log.debug("".intern());
                    }
                    MetricKeyBase btKey = new MetricKeyBase(BTPerformanceCounterType.ERROR_PAGE_REDIRECTS_PER_MIN);
                    errorPageRedirectsPerMin = metricService.getCompositeAggregation(btKey.buildArgs(), btKey.withTimeWindow(timeWindow));
                }
            }
        } catch (Exception e) {
            // Any exception, including one from getTimeWindow, fills every still-null error field
            // with nullMetric; that fallback stays until onStart, because the null checks no
            // longer trigger a retry.
            log.error("".intern(), e);
            if (httpErrorsPerMin == null) {
                httpErrorsPerMin = nullMetric;
            }
            if (exceptionsPerMin == null) {
                exceptionsPerMin = nullMetric;
            }
            if (errorPageRedirectsPerMin == null) {
                errorPageRedirectsPerMin = nullMetric;
            }
        }
    }

    /**
     * Clearing these makes the next getter call, or registerMetrics, rebuild them against the time
     * window current at that moment.
     */
    private void resetErrorMetrics() {
        httpErrorsPerMin = null;
        exceptionsPerMin = null;
        errorPageRedirectsPerMin = null;
    }

    /**
     * Clearing the flag as well lets initSocketMetrics run again.
     */
    private void resetSocketMetrics() {
        socketReadCount = null;
        socketReadTime = null;
        socketReadBytes = null;
        socketWriteCount = null;
        socketWriteTime = null;
        socketWriteBytes = null;
        socketMetricsReady = false;
    }

    /**
     * Starts a fresh cycle: the per-key cache and the lazy error and socket aggregators are
     * dropped, while the eager counters keep theirs until onStop.
     */
    public void onStart() {
        metricsByKey.clear();
        resetErrorMetrics();
        resetSocketMetrics();
    }

    /**
     * Fetches the eager counters again and, through initErrorMetrics, any error aggregator still
     * null; the per-key cache is left as it is.
     */
    public void onStop() {
        registerMetrics(metricService);
    }

    /**
     * Returns the cached aggregator for an equal key, or on a miss asks the registry for one built
     * from the key's attributes and caches it; a registry exception propagates and nothing is
     * cached.
     */
    public MetricAggregator2 getOrCreate(MetricKey metricKey) throws MetricCreationException, MetricConfigurationException {
        MetricAggregator2 metricAggregator = metricsByKey.get(metricKey);
        if (metricAggregator == null) {
            metricAggregator = metricService.getAggregation(metricKey.buildArgs());
            metricsByKey.put(metricKey, metricAggregator);
        }

        return metricAggregator;
    }

    /**
     * Only the cache entry is dropped; a later getOrCreate for an equal key asks the registry
     * again.
     */
    public void removeMetric(MetricKey metricKey) {
        metricsByKey.remove(metricKey);
    }

    public MetricAggregator2 getCallsPerMin() {
        return callsPerMin;
    }

    public MetricAggregator2 getAverageResponseTime() {
        return averageResponseTime;
    }

    public MetricAggregator2 getInfrastructureErrorsPerMin() {
        return infrastructureErrorsPerMin;
    }

    public MetricAggregator2 getErrorsPerMin() {
        return errorsPerMin;
    }

    public MetricAggregator2 getTransactionsViolatingWarningSla() {
        return transactionsViolatingWarningSla;
    }

    public MetricAggregator2 getTransactionsViolatingCriticalSla() {
        return transactionsViolatingCriticalSla;
    }

    public MetricAggregator2 getNumberOfStalls() {
        return numberOfStalls;
    }

    public MetricAggregator2 getAverageEndToEndLatency() {
        return averageEndToEndLatency;
    }

    public MetricAggregator2 getEndToEndMessagesRate() {
        return endToEndMessagesRate;
    }

    public MetricAggregator2 getSlowEndToEndMessages() {
        return slowEndToEndMessages;
    }

    public MetricAggregator2 getNormalArt() {
        return normalArt;
    }

    /**
     * Each socket getter builds all six aggregators on its first call, and the result can be null
     * if registry creation failed.
     */
    public MetricAggregator2 getSocketReadCount() {
        if (!socketMetricsReady) {
            initSocketMetrics();
        }
        return socketReadCount;
    }

    public MetricAggregator2 getSocketReadTime() {
        if (!socketMetricsReady) {
            initSocketMetrics();
        }
        return socketReadTime;
    }

    public MetricAggregator2 getSocketReadBytes() {
        if (!socketMetricsReady) {
            initSocketMetrics();
        }
        return socketReadBytes;
    }

    public MetricAggregator2 getSocketWriteCount() {
        if (!socketMetricsReady) {
            initSocketMetrics();
        }
        return socketWriteCount;
    }

    public MetricAggregator2 getSocketWriteTime() {
        if (!socketMetricsReady) {
            initSocketMetrics();
        }
        return socketWriteTime;
    }

    public MetricAggregator2 getSocketWriteBytes() {
        if (!socketMetricsReady) {
            initSocketMetrics();
        }
        return socketWriteBytes;
    }

    /**
     * Retries initErrorMetrics while the field is null; if it is still null, the shared no-op
     * aggregator is returned without being stored, so a later call with a positive window can
     * still build the real one.
     */
    public MetricAggregator2 getHttpErrorsPerMin() {
        if (httpErrorsPerMin == null) {
            initErrorMetrics();
            if (httpErrorsPerMin == null) {
                if (log.isDebugEnabled()) {
                    log.error("".intern());
                }
                return nullMetric;
            }
        }
        return httpErrorsPerMin;
    }

    public MetricAggregator2 getExceptionsPerMin() {
        if (exceptionsPerMin == null) {
            initErrorMetrics();
            if (exceptionsPerMin == null) {
                if (log.isDebugEnabled()) {
                    log.error("".intern());
                }
                return nullMetric;
            }
        }
        return exceptionsPerMin;
    }

    /**
     * initErrorMetrics fills all three error fields together, so this call also builds the HTTP
     * error and exception aggregators if they were null.
     */
    public MetricAggregator2 getErrorPageRedirectsPerMin() {
        if (errorPageRedirectsPerMin == null) {
            initErrorMetrics();
            if (errorPageRedirectsPerMin == null) {
                if (log.isDebugEnabled()) {
                    log.error("".intern());
                }
                return nullMetric;
            }
        }
        return errorPageRedirectsPerMin;
    }
}
