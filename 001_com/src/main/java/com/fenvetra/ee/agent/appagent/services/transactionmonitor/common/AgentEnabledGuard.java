/*
 * Base for classes that check whether the agent is enabled; each call reads the live configuration
 * channel instead of a cached flag.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;

public abstract class AgentEnabledGuard
{
    public static boolean suppressed = false;
    
    protected boolean isAgentDisabled()
    {
        return !TransactionMonitorService8.getContext().getConfigurationChannel().isInitializedAndAgentEnabled();
    }
}
