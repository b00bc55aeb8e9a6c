package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.CaptureFlags;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.MemoryMonitorController;

/**
 * A collection capture interceptor the collection capture manager registers with the others. While collection capture is not suspended, the object the call is made on goes to the collection
 * monitor's queue.
 */
public class MemoryCollectionInterceptor extends CaptureFlags {
    private static final int INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.MemoryCollectionInterceptor.ordinal();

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
