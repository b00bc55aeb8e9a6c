/*
 * Forwards each AgentLogRegistry message to the kernel's log4j logger at info level.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.monitoring.agent.LogListener;

class KernelLogListener
        implements LogListener
{
    public void logMessage(String message)
    {
        DefaultAgentKernel.getLogger().info(message);
    }
}
