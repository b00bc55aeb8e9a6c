/*
 * Callback that TransactionMetricsGroup invokes once, lazily, with the group to set up; exceptions
 * it throws are logged there, not rethrown.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricConfigurationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricCreationException;

public abstract interface MetricsInitializer
{
    public abstract void initialize(TransactionMetricsGroup metricsGroup)
            throws MetricConfigurationException, MetricCreationException;
}
