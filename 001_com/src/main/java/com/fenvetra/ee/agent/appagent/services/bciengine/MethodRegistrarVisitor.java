/*
 * Publishes each binding to the interceptor manager as a rule; InstrumentationRunner uses this
 * handler for its instrumentBefore pass.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

class MethodRegistrarVisitor implements EventHandler
{
    MethodRegistrarVisitor()
    {
    }

    public void handle(InterceptorManager processor, InterceptorBinding2 scopedInterceptor)
    {
        processor.publishRule(scopedInterceptor);
    }
}
