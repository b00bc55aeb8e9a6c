package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;

/** The commons logger's error call with the message alone: the logger's name is read as its exception interceptor reads it. */
public class ExceptionHookHandler extends ExitHookHandler {

    @Override
    protected String extractMessage(Object target, Object[] params) {
        return ReflectiveStringReader.extractString(target);
    }

    @Override
    public int getInterceptorId() {
        return idOf(FastInterceptorClassRegistry.Id.ExceptionHookHandler);
    }
}
