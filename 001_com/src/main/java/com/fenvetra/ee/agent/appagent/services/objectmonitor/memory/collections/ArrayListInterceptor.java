package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;

/**
 * Bound by {@link CollectionCaptureManager} to the list and map classes it hooks at start. While collection capture is not suspended, the object the call is made on goes to the collection
 * monitor's queue.
 */
public class ArrayListInterceptor extends CaptureFlags {
    private static final int INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.ArrayListInterceptor.ordinal();

    protected Object recordInstance(Object targetObject, String className, String methodName, Object[] args, int historyId) {
        if (targetObject != null && !FastInterceptorClassRegistry.disableCollectionCaptureInstrumentation) {
            MemoryMonitorController.track(targetObject);
        }
        return null;
    }

    public int getInterceptorId() {
        return INTERCEPTOR_ID;
    }

    public boolean shouldCallOnMethodEnd() {
        return false;
    }

    public String getName() {
        return getClass().getSimpleName();
    }
}
