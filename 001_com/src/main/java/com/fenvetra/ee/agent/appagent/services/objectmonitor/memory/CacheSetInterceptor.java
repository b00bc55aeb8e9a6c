package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.operations.AccessorTraceInterceptor;

/**
 * Bound by {@link MemoryCacheManager} to a set-to-cache method of a monitored custom cache while its accessors are traced: each
 * call hands the cache it was made on to the object operations, which note the access for the cache's object.
 */
public class CacheSetInterceptor extends AccessorTraceInterceptor {
    private static final int INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.CacheSetInterceptor.ordinal();

    public int getInterceptorId() {
        return INTERCEPTOR_ID;
    }
}
