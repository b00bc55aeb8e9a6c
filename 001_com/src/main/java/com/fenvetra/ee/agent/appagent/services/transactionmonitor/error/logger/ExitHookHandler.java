package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;

/** The logger's error call with the message alone: the logger is described as the exception interceptor does. */
public class ExitHookHandler extends ExitTarget {

    @Override
    protected String extractMessage(Object target, Object[] params) {
        return describeObject(target);
    }

    @Override
    protected String describeError(Object target, Object[] params) {
        return firstArgument(params);
    }

    public int getInterceptorId() {
        return idOf(FastInterceptorClassRegistry.Id.ExitHookHandler);
    }
}
