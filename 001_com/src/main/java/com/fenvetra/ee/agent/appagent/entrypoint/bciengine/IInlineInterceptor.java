package com.fenvetra.ee.agent.appagent.entrypoint.bciengine;

/**
 * Interceptor whose template code is inlined into the instrumented method; called through
 * {@link InlineInterceptorDelegator}.
 */
public interface IInlineInterceptor {

    void methodStart(Object invokedObject, String className, String methodName, Object[] paramValues, int index, Object state);

    void methodEnd(Object invokedObject, String className, String methodName, Object[] paramValues, Throwable thrown,
            Object returnValue, int index, Object state);
}
