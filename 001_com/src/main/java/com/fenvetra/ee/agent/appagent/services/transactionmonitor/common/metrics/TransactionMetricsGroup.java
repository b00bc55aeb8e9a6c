/*
 * Holds the aggregators for one transaction's timing and its optional socket I/O metrics, and
 * routes recorded values to them. Base, max and min handles come from the constructor, the total
 * handle from setTotalHandle, and six optional handles from setHandles. An optional
 * MetricsInitializer is invoked once, with this group, the first time recordFromEvent sees an
 * event with socket metrics. recordMetricsWithEvent picks handles from its error and
 * individualCall flags and then passes any event on to recordFromEvent, while attachHandles adds
 * the handles to an aggregator registry, skipping optional ones that are unset.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallListener;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorRegistry;
import com.fenvetra.ee.util.Clock;
import org.apache.log4j.Logger;

public final class TransactionMetricsGroup
{
    private static final Logger LOG = Logger.getLogger(decode(""));
    private MetricAggregator2 baseHandle;
    private MetricAggregator2 maxHandle;
    private MetricAggregator2 minHandle;
    private MetricAggregator2 errorHandle;
    private MetricAggregator2 exceptionHandle;
    private MetricAggregator2 concurrencyHandle;
    private MetricAggregator2 stallHandle;
    private MetricAggregator2 timeoutHandle;
    private MetricAggregator2 countHandle;
    private MetricAggregator2 totalHandle;
    /**
     * Optional; run at most once, when the first event with socket metrics arrives.
     */
    private MetricsInitializer listener;
    /**
     * Volatile so recordFromEvent can check it without the lock; ensureInitialized rechecks it
     * under synchronization.
     */
    private volatile boolean initialized;

    public TransactionMetricsGroup(MetricAggregator2 baseMetric, MetricAggregator2 maxMetric, MetricAggregator2 minMetric)
    {
        this(baseMetric, maxMetric, minMetric, null);
    }

    public TransactionMetricsGroup(MetricAggregator2 baseMetric, MetricAggregator2 maxMetric, MetricAggregator2 minMetric, MetricsInitializer listener)
    {
        this.baseHandle = baseMetric;
        this.maxHandle = maxMetric;
        this.minHandle = minMetric;
        this.listener = listener;
    }

    private synchronized void ensureInitialized()
    {
        if (!this.initialized)
        {
            try
            {
                if (this.listener != null)
                {
                    // The initializer receives this group, so it can call setHandles or
                    // setTotalHandle before the first socket metrics are recorded.
                    this.listener.initialize(this);
                }
            }
            catch (Exception ex)
            {
                // Failures are logged, not rethrown; the group then runs with whatever handles are
                // set.
                LOG.error(ex.toString(), ex);
            }
            finally
            {
                // Set in finally, so a failing initializer is not retried.
                this.initialized = true;
            }
        }
    }

    /**
     * Argument order matters: recordFromEvent feeds these six handles from socket read count, read
     * time, read bytes, write count, write time and write bytes, in that order.
     */
    public void setHandles(MetricAggregator2 errorsHandle, MetricAggregator2 exceptionsHandle, MetricAggregator2 concurrencyHandle, MetricAggregator2 stallsHandle, MetricAggregator2 timeoutsHandle, MetricAggregator2 callCountHandle)
    {
        this.errorHandle = errorsHandle;
        this.exceptionHandle = exceptionsHandle;
        this.concurrencyHandle = concurrencyHandle;
        this.stallHandle = stallsHandle;
        this.timeoutHandle = timeoutsHandle;
        this.countHandle = callCountHandle;
    }

    public MetricAggregator2 getTotalHandle()
    {
        return totalHandle;
    }

    public void setTotalHandle(MetricAggregator2 totalHandle)
    {
        this.totalHandle = totalHandle;
    }

    public MetricAggregator2 getBaseHandle()
    {
        return this.baseHandle;
    }

    public MetricAggregator2 getMaxHandle()
    {
        return this.maxHandle;
    }

    public MetricAggregator2 getMinHandle()
    {
        return this.minHandle;
    }

    public final void recordMetrics(boolean error, long responseTime, int concurrencies, int errorCount, boolean individualCall, long stalls, long timeouts)
    {
        recordMetricsWithEvent(error, responseTime, concurrencies, errorCount, individualCall, stalls, timeouts, null);
    }

    public final void recordMetricsWithEvent(boolean error, long responseTime, int concurrencies, int errorCount, boolean individualCall, long stalls, long timeouts, ExitCallListener event)
    {
        // Max receives concurrencies only when positive.
        if (concurrencies > 0)
        {
            getMaxHandle().record(concurrencies);
        }

        // Total, base and min are recorded only when error is true; otherwise only max and the
        // event are.
        if (error)
        {
            if (individualCall)
            {
                getTotalHandle().record(responseTime);

                // Example: with individualCall true, total gets the raw responseTime, base gets it
                // converted by Clock.nanosToMillis, and in compatibility mode base gets a second
                // batch with the raw value.
                getBaseHandle().recordBatch(Clock.nanosToMillis(responseTime), concurrencies, stalls, timeouts);

                if (BTPerformanceCounterType.compatibilityMode)
                {
                    getBaseHandle().recordBatch(responseTime, concurrencies, stalls, timeouts);
                }
            }
            else
            {
                // Non-individual calls send responseTime to base unconverted.
                getBaseHandle().recordBatch(responseTime, concurrencies, stalls, timeouts);
            }
            // Min receives errorCount only when positive.
            if (errorCount > 0) {
                getMinHandle().record(errorCount);
            }
        }
        if (event != null) {
            recordFromEvent(event);
        }
    }

    public void recordFromEvent(ExitCallListener event)
    {
        // Events without socket metrics are ignored and do not trigger initialization.
        if (event.hasSocketMetrics())
        {
            if (!this.initialized)
            {
                ensureInitialized();
            }
            // Each optional handle is skipped while null, so an initializer may set any subset of
            // them.
            if (this.errorHandle != null)
            {
                this.errorHandle.record(event.getSocketReadCount());
            }
            if (this.exceptionHandle != null)
            {
                this.exceptionHandle.record(event.getSocketReadTime());
            }
            if (this.concurrencyHandle != null)
            {
                this.concurrencyHandle.record(event.getSocketReadBytes());
            }
            if (this.stallHandle != null)
            {
                this.stallHandle.record(event.getSocketWriteCount());
            }
            if (this.timeoutHandle != null)
            {
                this.timeoutHandle.record(event.getSocketWriteTime());
            }
            if (this.countHandle != null)
            {
                this.countHandle.record(event.getSocketWriteBytes());
            }
        }
    }

    public final void attachHandles(MetricAggregatorRegistry aggregatorRegistry)
    {
        // The four core handles are added without null checks; totalHandle stays null unless
        // setTotalHandle was called.
        aggregatorRegistry.addAggregation(this.baseHandle);
        aggregatorRegistry.addAggregation(this.totalHandle);
        aggregatorRegistry.addAggregation(this.maxHandle);
        aggregatorRegistry.addAggregation(this.minHandle);
        if (this.errorHandle != null)
        {
            aggregatorRegistry.addAggregation(this.errorHandle);
        }
        if (this.exceptionHandle != null)
        {
            aggregatorRegistry.addAggregation(this.exceptionHandle);
        }
        if (this.concurrencyHandle != null)
        {
            aggregatorRegistry.addAggregation(this.concurrencyHandle);
        }
        if (this.stallHandle != null)
        {
            aggregatorRegistry.addAggregation(this.stallHandle);
        }
        if (this.timeoutHandle != null)
        {
            aggregatorRegistry.addAggregation(this.timeoutHandle);
        }
        if (this.countHandle != null)
            aggregatorRegistry.addAggregation(this.countHandle);
    }

    // Reverses the XOR obfuscation of an embedded string literal.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            // Position i uses key index i % 5, so the five keys repeat along the string.
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
