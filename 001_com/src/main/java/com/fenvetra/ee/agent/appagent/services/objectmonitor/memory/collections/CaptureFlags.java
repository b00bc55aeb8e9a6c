package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AFastMethodInterceptor;

/**
 * Base of the fast interceptors that capture objects for the memory monitor: each intercepted call is handed to
 * recordInstance with the object it was made on.
 */
public abstract class CaptureFlags extends AFastMethodInterceptor {
    public static boolean verbose;
    public static boolean captureAll;

    @Override
    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int transformationId) {
        return recordInstance(invokedObject, className, methodName, params, transformationId);
    }

    public String getDescription() {
        return getName();
    }

    protected abstract Object recordInstance(Object targetObject, String className, String methodName, Object[] args, int historyId);
}
