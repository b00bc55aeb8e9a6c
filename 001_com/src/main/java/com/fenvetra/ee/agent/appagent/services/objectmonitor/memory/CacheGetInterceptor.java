package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.operations.AccessorTraceInterceptor;

/**
 * Bound by {@link MemoryCacheManager} to a get-from-cache method of a monitored custom cache while its accessors are traced: each
 * call hands the cache it was made on to the object operations, which note the access for the cache's object.
 */
public class CacheGetInterceptor extends AccessorTraceInterceptor {
    private static final int INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.CacheGetInterceptor.ordinal();

    public int getInterceptorId() {
        return INTERCEPTOR_ID;
    }
}
