/*
 * Dispatches the start and end calls of inlined template code to the IInlineInterceptor registered
 * under the frame id, reordering the arguments to the interface's order. Unregistered ids and
 * inactive periods are ignored, and anything the interceptor throws is handed to safeError instead
 * of reaching the instrumented method.
 */
package com.fenvetra.ee.agent.appagent.entrypoint.bciengine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static entry of inlined template code: finds the interceptor registered under the frame id and calls it.
 */
public class InlineInterceptorDelegator extends BaseMethodInterceptorDelegator {

    /**
     * A later registration under the same id replaces the earlier one; ConcurrentHashMap rejects a
     * null interceptor with NullPointerException.
     */
    private static final Map<Integer, IInlineInterceptor> interceptors = new ConcurrentHashMap<Integer, IInlineInterceptor>();

    public static void registerInterceptor(int id, IInlineInterceptor interceptor) {
        interceptors.put(id, interceptor);
    }

    public static void methodStart(int index, int id, Object invokedObject, String className, String methodName,
            Object[] paramValues, Object state) {
        IInlineInterceptor interceptor = interceptors.get(id);
        if (interceptor == null || !isActive())
            return;
        // Catching Throwable keeps interceptor failures out of the application's own call.
        try {
            interceptor.methodStart(invokedObject, className, methodName, paramValues, index, state);
        } catch (Throwable t) {
            safeError(t);
        }
    }

    public static void methodEnd(int index, int id, Object invokedObject, String className, String methodName,
            Object[] paramValues, Throwable thrown, Object returnValue, Object state) {
        IInlineInterceptor interceptor = interceptors.get(id);
        if (interceptor == null || !isActive())
            return;
        try {
            interceptor.methodEnd(invokedObject, className, methodName, paramValues, thrown, returnValue, index, state);
        } catch (Throwable t) {
            safeError(t);
        }
    }
}
