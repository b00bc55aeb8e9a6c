/*
 * Records invocations, response times and named per-endpoint values for transaction definitions
 * through an InfoPointMetricCache built from the metric service's collection. Each record method
 * takes the PojoMetricHolder stored on the TransactionDefinition, creating and storing one on
 * first use, then records into its aggregators. Named average and sum metrics are kept on the
 * holder by name and created through the cache on a miss; a configuration or creation failure is
 * logged as a warning and that value is dropped. onStart forwards to the cache; onStop does
 * nothing.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.kernel.spi.MetricService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.LifecycleListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoMetricHolder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.TransactionDefinition;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricConfigurationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricCreationException;
import com.fenvetra.controller.api.dto.InfoPointMetricDefinition;
import org.apache.log4j.Logger;

public class MetricsRecorder2 implements LifecycleListener
{
    private static final Logger LOG = Logger.getLogger(decode(toChars("")));
    private static final int DEFAULT_PRIORITY = 1;
    /**
     * Cache that creates, looks up and removes the aggregators used here; built from the metric
     * service's collection at construction.
     */
    private final InfoPointMetricCache delegate;
    private static final String[] strings = { decode(toChars("")), decode(toChars("")) };

    public MetricsRecorder2(MetricService metricService)
    {
        this.delegate = new InfoPointMetricCache(metricService.getMetricCollection());
    }

    public void onStart()
    {
        this.delegate.onStart();
    }

    public void onStop()
    {
    }

    /**
     * Adds one call and the given duration, plus one count to infoPointValue when error is true;
     * the duration is recorded without unit conversion.
     */
    public void recordInvocation(long durationNS, boolean error, String metricForRegistry, TransactionDefinition defn)
    {
        PojoMetricHolder metricRecorder = defn.getMetricRecorder();

        if (metricRecorder == null)
        {
            metricRecorder = createMetricNode(metricForRegistry, defn);
        }

        metricRecorder.invoked.record(1L);
        metricRecorder.responseTime.record(durationNS);

        if (error)
        {
            metricRecorder.infoPointValue.record(1L);
        }
    }

    /**
     * Builds the holder from the cache's calls-per-minute, average-response-time and
     * errors-per-minute aggregators for the registry name, with null as the third argument, and
     * stores it on the definition so later calls reuse it.
     */
    private PojoMetricHolder createMetricNode(String metricForRegistry, TransactionDefinition defn)
    {
        PojoMetricHolder metricRecorder;
        metricRecorder = new PojoMetricHolder(this.delegate.getCallsPerMin(metricForRegistry), this.delegate.getAverageResponseTime(metricForRegistry), null, this.delegate.getErrorsPerMin(metricForRegistry));

        defn.setMetricRecorder(metricRecorder);
        return metricRecorder;
    }

    public void recordResponseTime(String name, long responseDuration, String metricForRegistry, TransactionDefinition defn)
    {
        PojoMetricHolder metricRecorder = defn.getMetricRecorder();

        if (metricRecorder == null)
        {
            metricRecorder = createMetricNode(metricForRegistry, defn);
        }

        MetricAggregator2 timeMetric = metricRecorder.getAverageMetric(name);
        CounterMetricKey metricKey = null;
        try
        {
            // Example: the first call for name x misses, builds an AVERAGE_RESPONSE_TIME key from
            // x and the registry name, obtains the aggregator from the cache and stores it on the
            // holder; later calls for x skip the cache.
            if (timeMetric == null)
            {
                metricKey = new CounterMetricKey(InfoPointPerformanceCounterType.AVERAGE_RESPONSE_TIME, name, metricForRegistry);

                timeMetric = this.delegate.getOrCreate(metricKey);

                metricRecorder.addAverageMetric(name, timeMetric);
            }

            timeMetric.record(responseDuration);
        }
        catch (MetricConfigurationException mce)
        {
            // On failure the value is dropped and nothing is stored on the holder, so the next
            // call for this name retries creation.
            LOG.warn(strings[1] + metricKey + "", mce);
        }
        catch (MetricCreationException mce)
        {
            LOG.warn(strings[0] + metricKey + "", mce);
        }
    }

    public void recordCallsPerMinute(String endPointName, long valueToRecord, String metricForRegistry, TransactionDefinition definition)
    {
        PojoMetricHolder metricRecorder = definition.getMetricRecorder();

        if (metricRecorder == null)
        {
            metricRecorder = createMetricNode(metricForRegistry, definition);
        }

        // Same lookup-or-create pattern as recordResponseTime, but with a sum metric and a
        // CALLS_PER_MIN key for the endpoint name.
        MetricAggregator2 agentErrorMetric = metricRecorder.getSumMetric(endPointName);
        CounterMetricKey metricKey = null;
        try
        {
            if (agentErrorMetric == null)
            {
                metricKey = new CounterMetricKey(InfoPointPerformanceCounterType.CALLS_PER_MIN, endPointName, metricForRegistry);

                agentErrorMetric = this.delegate.getOrCreate(metricKey);

                metricRecorder.addSumMetric(endPointName, agentErrorMetric);
            }

            agentErrorMetric.record(valueToRecord);
        }
        catch (MetricConfigurationException mce)
        {
            LOG.warn(strings[1] + metricKey + "", mce);
        }
        catch (MetricCreationException mce)
        {
            LOG.warn(strings[0] + metricKey + "", mce);
        }
    }

    public void registerDefinition(InfoPointMetricDefinition infoPoint, String agentNodeName)
    {
        // Only removes the info point's metric for this node from the cache; nothing is registered
        // here.
        this.delegate.removeMetric(infoPoint, agentNodeName);
    }

    public void registerNode(TransactionDefinition defn)
    {
        // Delegates to the cache to clear the metrics for this definition.
        this.delegate.clearMetrics(defn);
    }

    // First step of reversing the obfuscation of an embedded string literal.
    private static char[] toChars(String encoded)
    {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1)
        {
            // Only single-character strings get this extra XOR.
            chars[0] ^= 0x7d;
        }
        return chars;
    }

    // Second step: XOR-decodes the characters with a repeating five-value key.
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
