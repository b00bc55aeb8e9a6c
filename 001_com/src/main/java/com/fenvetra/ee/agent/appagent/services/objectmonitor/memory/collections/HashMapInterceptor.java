package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryCollectionInterceptor;

/**
 * A collection capture interceptor {@link CollectionCaptureManager} registers with the others. While collection capture is not suspended, the object the call is made on goes to the collection
 * monitor's queue.
 */
public class HashMapInterceptor extends MemoryCollectionInterceptor {
    private static final int INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.HashMapInterceptor.ordinal();

    public int getInterceptorId() {
        return INTERCEPTOR_ID;
    }
}
