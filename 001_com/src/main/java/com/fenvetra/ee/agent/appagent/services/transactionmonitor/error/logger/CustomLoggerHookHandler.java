package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;

/** The logger's entry method taking the message among its arguments: the first text argument is the error. */
public class CustomLoggerHookHandler extends ExitTarget {

    @Override
    protected String extractMessage(Object target, Object[] params) {
        return describeObject(target);
    }

    @Override
    protected String describeError(Object target, Object[] params) {
        if (params != null) {
            for (Object param : params) {
                if (param instanceof String) {
                    return (String) param;
                }
            }
        }
        return null;
    }

    public int getInterceptorId() {
        return idOf(FastInterceptorClassRegistry.Id.CustomLoggerHookHandler);
    }
}
