package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;

/** The logging method taking the logged entry as its one argument: the entry's text is the error. */
public class ErrorLoggingHookHandler extends ExitTarget {

    @Override
    protected String extractMessage(Object target, Object[] params) {
        return describeObject(target);
    }

    @Override
    protected String describeError(Object target, Object[] params) {
        return params == null || params.length == 0 || params[0] == null ? null : describeObject(params[0]);
    }

    public int getInterceptorId() {
        return idOf(FastInterceptorClassRegistry.Id.ErrorLoggingHookHandler);
    }
}
