package com.fenvetra.ee.agent.commonservices.metricgeneration;

import java.util.Observer;

/**
 * Observes the metric generator; it is told each time a time window of metrics has been generated.
 */
public interface MetricObserver extends Observer {
}
