package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import java.lang.instrument.Instrumentation;

public interface AgentRuntime extends AgentContext {

    public Instrumentation getInstrumentation();

    public MetricService getMetricService();

    public EventReporter getEventReporter();

    /**
     * @return the runtime the transaction monitor service was started in, or null before it was started.
     */
    public static AgentRuntime getInstance() {
        return TransactionMonitorService8.getRuntime();
    }

}
