/*
 * One instance serves one call: safeOnMethodBegin creates or fetches each named interceptor
 * through InterceptorClassRegistry and keeps it in its name's slot, and safeOnMethodEnd calls back
 * the same objects in reverse order. During each callback the per-thread slot holds that
 * interceptor's transformation id, so getTransformationId can read it without a parameter.
 */
package com.fenvetra.ee.agent.appagent.entrypoint.bciengine;

/**
 * Instance the instrumented code creates per call for classic interceptors: it holds the names and
 * transformation ids of the interceptors bound to the method and the instances it created at begin.
 */
public class MethodInterceptorDelegator extends BaseMethodInterceptorDelegator {

    /**
     * A one-element array per thread, so the id can change without reallocating; it reads 0
     * outside any callback.
     */
    private static final ThreadLocal<int[]> transformation = new ThreadLocal<int[]>() {
        protected int[] initialValue() {
            return new int[1];
        }
    };

    private final String[] interceptorNames;
    private final int[] transformationIds;
    private final AMethodInterceptor[] interceptors;

    public MethodInterceptorDelegator(String[] interceptorNames, int[] transformationIds) {
        this.interceptorNames = interceptorNames;
        this.transformationIds = transformationIds;
        this.interceptors = new AMethodInterceptor[interceptorNames.length];
    }

    public static int getTransformationId() {
        return transformation.get()[0];
    }

    public void safeOnMethodBegin(MethodExecutionEnvironment env) {
        if (!isActive())
            return;
        int[] call = transformation.get();
        // Saved and restored after each callback, so a nested intercepted call made from inside
        // one hands back the outer id.
        int previous = call[0];
        for (int i = 0; i < interceptorNames.length; i++) {
            try {
                AMethodInterceptor interceptor = InterceptorClassRegistry.newInstance(interceptorNames[i]);
                if (interceptor == null)
                    continue;
                interceptor.setTransformationId(transformationIds[i]);
                // Stored before onMethodBegin runs, so onMethodEnd is still called even if
                // onMethodBegin threw.
                interceptors[i] = interceptor;
                call[0] = transformationIds[i];
                interceptor.onMethodBegin(env);
            } catch (Throwable t) {
                safeError(t);
            } finally {
                call[0] = previous;
            }
        }
    }

    /**
     * There is no isActive check here, so interceptors begun before a deactivation still get their
     * end call; slots left null at begin are skipped.
     */
    public void safeOnMethodEnd(MethodExecutionEnvironment env) {
        int[] call = transformation.get();
        int previous = call[0];
        for (int i = interceptors.length - 1; i >= 0; i--) {
            AMethodInterceptor interceptor = interceptors[i];
            if (interceptor == null)
                continue;
            try {
                call[0] = transformationIds[i];
                interceptor.onMethodEnd(env);
            } catch (Throwable t) {
                safeError(t);
            } finally {
                call[0] = previous;
            }
        }
    }
}
