package com.fenvetra.ee.agent.commonservices.metricgeneration;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricProcessingException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricSample;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricTimeWindow;
import com.fenvetra.ee.util.logging.AgentLogger;

import java.util.List;

/**
 * What the metric event queue works with: the sender the windows go to, whether the agent is ready,
 * the queue limit, and the samples collected from other sources for a window.
 */
public interface MetricContext {
    AgentLogger getLogger();

    int getMaxQueueSize();

    AbstractMetricSender getSink();

    boolean isReady();

    List<MetricSample> collectSamples(MetricTimeWindow window, List<MetricSample> toPublish);

    void process(List<MetricSample> samples) throws MetricProcessingException;
}
