package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryCollectionInterceptor;

/**
 * Bound by {@link CollectionCaptureManager} to the primary collection type and the collection classes it hooks at start. While collection capture is not suspended, the object the call is made on goes to the collection
 * monitor's queue.
 */
public class CollectionInterceptor extends MemoryCollectionInterceptor {
    private static final int INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.CollectionInterceptor.ordinal();

    public int getInterceptorId() {
        return INTERCEPTOR_ID;
    }
}
