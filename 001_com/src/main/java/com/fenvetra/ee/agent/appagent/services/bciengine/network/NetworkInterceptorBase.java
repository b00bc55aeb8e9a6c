/*
 * Shared base for the socket advices in this package, built on TemplateAdvice. Every answer here
 * is fixed: no target name is accepted by name, every descriptor is instrumented, calls are
 * wrapped, inlining counts as complete, and failure is never reported.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.network;

import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractInterceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorDescriptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.template.TemplateAdvice;

public abstract class NetworkInterceptorBase extends TemplateAdvice
{
    protected NetworkInterceptorBase(String templateClass, AbstractInterceptor interceptor)
    {
        super(templateClass, interceptor);
    }

    @Override
    public boolean acceptsName(String targetClassMethodName)
    {
        return false;
    }

    public boolean isInlineComplete() {
        return true;
    }

    @Override
    public boolean isFailed() {
        return false;
    }

    @Override
    public boolean shouldWrap() {
        return true;
    }

    @Override
    protected boolean shouldInstrument(InterceptorDescriptor desc) 
    {
        return true;
    }

    @Override
    public boolean isCompleted()
    {
        // Completion follows the inherited active flag alone.
        return active == false;
    }
}
