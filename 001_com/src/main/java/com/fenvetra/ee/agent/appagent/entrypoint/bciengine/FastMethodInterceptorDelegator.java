/*
 * The plain begin and end forms look up the interceptor, return at once when it is missing or the
 * delegators are disabled, and set this thread's transformation id for the length of the callback.
 * The safe forms add a depth counter in the shared thread-local, so an interceptor that itself
 * runs instrumented code does not start another interceptor call.
 */
package com.fenvetra.ee.agent.appagent.entrypoint.bciengine;

/**
 * Static entry the instrumented code calls for fast interceptors: the interceptor is found by its id in
 * {@link FastInterceptorClassRegistry}. The safe forms skip the call while an interceptor already runs on this
 * thread and never let an interceptor's error reach the application.
 */
public class FastMethodInterceptorDelegator extends BaseMethodInterceptorDelegator {

    /**
     * The id set by the innermost begin or end call running on this thread, or 0 when none runs.
     */
    public static int getTransformationId() {
        return current.get()[1];
    }

    public static Object onMethodBegin(int interceptorId, int transformationId, Object invokedObject, String className,
            String methodName, Object[] params) {
        AFastMethodInterceptor interceptor = FastInterceptorClassRegistry.getFastInterceptorInstance(interceptorId);
        if (interceptor == null || !isActive())
            return null;
        int[] call = current.get();
        // The previous id is kept and put back in finally, so after a nested call the outer call
        // sees its own id again, even if the inner one threw.
        int previous = call[1];
        call[1] = transformationId;
        try {
            return interceptor.onMethodBegin(invokedObject, className, methodName, params, transformationId);
        } catch (Throwable t) {
            safeError(t);
            // An interceptor error is printed and turned into null state, which is then handed to
            // the end call.
            return null;
        } finally {
            call[1] = previous;
        }
    }

    public static Object safeOnMethodBegin(int interceptorId, int transformationId, Object invokedObject, String className,
            String methodName, Object[] params) {
        int[] call = current.get();
        // Depth 0 means no safe call runs on this thread; a safe call made from inside an
        // interceptor sees 1 and returns null without calling anything.
        if (call[0] > 0)
            return null;
        call[0]++;
        try {
            return onMethodBegin(interceptorId, transformationId, invokedObject, className, methodName, params);
        } finally {
            // Decremented in finally so that an error cannot leave the counter above 0 and block
            // every later safe call on this thread.
            call[0]--;
        }
    }

    public static void onMethodEnd(int interceptorId, int transformationId, Object invokedObject, String className,
            String methodName, Object[] params, Object state, Throwable thrown, Object returnValue) {
        AFastMethodInterceptor interceptor = FastInterceptorClassRegistry.getFastInterceptorInstance(interceptorId);
        if (interceptor == null || !isActive())
            return;
        int[] call = current.get();
        int previous = call[1];
        call[1] = transformationId;
        try {
            interceptor.onMethodEnd(state, invokedObject, className, methodName, params, thrown, returnValue, transformationId);
        } catch (Throwable t) {
            safeError(t);
        } finally {
            call[1] = previous;
        }
    }

    public static void safeOnMethodEnd(int interceptorId, int transformationId, Object invokedObject, String className,
            String methodName, Object[] params, Object state, Throwable thrown, Object returnValue) {
        int[] call = current.get();
        // Uses the same counter as safeOnMethodBegin, so a begin call in progress also blocks a
        // nested end call, and the other way round.
        if (call[0] > 0)
            return;
        call[0]++;
        try {
            onMethodEnd(interceptorId, transformationId, invokedObject, className, methodName, params, state, thrown, returnValue);
        } finally {
            call[0]--;
        }
    }
}
