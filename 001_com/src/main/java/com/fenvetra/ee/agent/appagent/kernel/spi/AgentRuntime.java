/*
 * Extends the agent context with access to JVM instrumentation, the metric service and the event
 * reporter.
 */
package com.fenvetra.ee.agent.appagent.kernel.spi;

import java.lang.instrument.Instrumentation;

public interface AgentRuntime extends AgentContext {

    public Instrumentation getInstrumentation();

    public MetricService getMetricService();

    public EventReporter getEventReporter();

}
