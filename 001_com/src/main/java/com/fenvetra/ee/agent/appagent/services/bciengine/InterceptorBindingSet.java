package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.util.javaspecific.SimpleSet;

class InterceptorBindingSet extends SimpleSet<InterceptorBinding2>
{
    final AgentContext context;

    InterceptorBindingSet(AgentContext paramAgentContext)
    {
        this.context = paramAgentContext;
    }

    @Override
    public boolean add(InterceptorBinding2 interceptorbinding2)
    {
        return super.add(interceptorbinding2);
    }
}
