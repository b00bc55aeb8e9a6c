package com.fenvetra.ee.agent.appagent.services.bciengine;

class MethodRegistrarVisitor implements EventHandler
{
    MethodRegistrarVisitor()
    {
    }

    public void handle(InterceptorManager processor, InterceptorEntry scopedInterceptor)
    {
        processor.register(scopedInterceptor);
    }
}
