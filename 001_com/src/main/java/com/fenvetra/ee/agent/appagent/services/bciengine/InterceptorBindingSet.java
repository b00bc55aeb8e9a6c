/*
 * SimpleSet of InterceptorBinding2 that also carries the AgentContext it was built for; add
 * behaves exactly as in the parent.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.util.javaspecific.SimpleSet;

class InterceptorBindingSet extends SimpleSet<InterceptorBinding2>
{
    final AgentContext context;

    InterceptorBindingSet(AgentContext context)
    {
        this.context = context;
    }

    @Override
    public boolean add(InterceptorBinding2 interceptorbinding2)
    {
        return super.add(interceptorbinding2);
    }
}
