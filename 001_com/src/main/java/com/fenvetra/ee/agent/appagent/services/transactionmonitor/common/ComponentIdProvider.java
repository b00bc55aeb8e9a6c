/*
 * Supplies an exit point keyed by the agent config's component ID string, building a new
 * ExitCallKey on each call, and always reports that it is recording.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentRuntime;

public class ComponentIdProvider
implements ExitPointProvider {
    @Override
    public ExitCallKey getExitPoint() {
        return new ExitCallKey(AgentRuntime.getInstance().getAgentConfig().getComponentIDString());
    }

    @Override
    public boolean isRecording() {
        return true;
    }
}
