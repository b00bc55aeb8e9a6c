/*
 * Fills in or chooses display names through AgentIdentity. fillMissingName names a CallNode from
 * its detail string only when the node exists, has no name and has a detail string.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.AgentIdentity;

public class NameResolver
{

    public NameResolver()
    {
    }

    public static void fillMissingName(CallNode node)
    {
label0:
        {
            if(node == null)
                break label0;
            if(node.getName() != null)
                break label0;
            if(node.getDetailString() != null)
                node.setName(AgentIdentity.nameFor(node.getDetailString()));
        }
    }

    /**
     * Priority: a URL is returned as is, then an endpoint is mapped through AgentIdentity.nameFor.
     * Exit call info, or a normalized name together with a qualifier, yields null, and every other
     * case, including a null key, yields the default name.
     */
    public static String resolveName(ExitCallKey exitCall)
    {
        if(exitCall != null)
        {
            if(exitCall.getUrl() != null)
                return exitCall.getUrl();
            if(exitCall.getEndpoint() != null)
                return AgentIdentity.nameFor(exitCall.getEndpoint());
            if(exitCall.getExitCallInfo() != null)
                return null;
            if(exitCall.getNormalizedName() != null && exitCall.getQualifier() != null)
                return null;
        }
        return AgentIdentity.defaultName();
    }
}
