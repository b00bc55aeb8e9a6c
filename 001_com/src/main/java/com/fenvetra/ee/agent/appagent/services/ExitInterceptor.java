package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;

/**
 * Interceptor of the classes the monitor service watches: once a constructor of one of them has run, the new
 * instance is registered with the service (as ReturnValueWarner registers the objects watched methods return).
 */
public class ExitInterceptor extends AbstractBciInterceptor {
    public void beginInterception(MethodExecutionEnvironment methodExecutionEnvironment) {
    }

    public void endInterception(MethodExecutionEnvironment methodExecutionEnvironment) {
        Object instance = methodExecutionEnvironment.getInvokedObject();
        if (instance != null) ConfigurableMonitorService.registerObject(instance);
    }

    public String getName() {
        return ExitInterceptor.class.getName();
    }
}
