/*
 * Keeps, for each attribute metric, a concurrent map from full metric name to its accumulator.
 * register must run before schedule for a value to count, because schedule only adds to an
 * accumulator that register created and otherwise drops the value.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.CounterEvent;
import com.fenvetra.ee.MetricAttributes;
import com.fenvetra.ee.agent.appagent.kernel.spi.MetricService;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAccumulator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/*
 * Reports the values read from MBean attributes into the agent's metric series: register gives the
 * counter of a metric under its category (creating its series with the attribute's aggregation), the
 * schedule calls add a value to it, cancel forgets the series of an attribute.
 */
public class JmxFetcher implements TaskScheduler {
    private final MetricService metricService;
    private final Map<JmxAttributeMetric, Map<String, MetricAccumulator>> series =
            new ConcurrentHashMap<JmxAttributeMetric, Map<String, MetricAccumulator>>();

    public JmxFetcher(MetricService metricService) {
        this.metricService = metricService;
    }

    public CounterEvent register(String category, String metricName, String counterName, JmxAttributeMetric metric)
            throws JmxServiceException {
        MetricAttributes path = new MetricAttributes(category);
        path.append(metricName);
        CounterEvent holder = new CounterEvent(path, counterName);
        // The first registration of a metric creates its name map, and later registrations reuse
        // it.
        Map<String, MetricAccumulator> byName = series.get(metric);
        if (byName == null) {
            byName = new ConcurrentHashMap<String, MetricAccumulator>();
            series.put(metric, byName);
        }
        // The holder's metric name is the key, so the series is fetched from the metric service
        // once per name and reused on later registrations.
        String name = holder.getMetricName();
        if (!byName.containsKey(name)) {
            try {
                byName.put(name, metricService.getMetricSeries(name, metric.getAggregatorType(),
                        metric.getTimeRollupType(), metric.getClusterRollupType(), metric.getHoleHandlingType()));
            } catch (Exception e) {
                // Any failure of the metric service becomes a JmxServiceException with the name
                // and the cause's message. No entry is stored, so a later register for the same
                // name tries again.
                throw new JmxServiceException(name + ' ' + e.getMessage());
            }
        }
        return holder;
    }

    public void schedule(CounterEvent holder, JmxAttributeMetric metric, long value) {
        Map<String, MetricAccumulator> byName = series.get(metric);
        // A missing map or name means the metric was never registered or was cancelled, and the
        // value is dropped without notice.
        MetricAccumulator accumulator = byName == null ? null : byName.get(holder.getMetricName());
        if (accumulator != null) {
            accumulator.addValue(value);
        }
    }

    public void scheduleNamed(CounterEvent holder, JmxAttributeMetric metric, long value, long alertId) {
        schedule(holder, metric, value);
    }

    /**
     * Drops every series of the metric at once; schedule calls for it are then ignored until
     * register runs again.
     */
    public void cancel(JmxAttributeMetric metric) {
        series.remove(metric);
    }
}
