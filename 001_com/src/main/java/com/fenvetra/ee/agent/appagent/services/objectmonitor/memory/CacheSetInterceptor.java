package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AFastMethodInterceptor;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.MemoryMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.ObjectMonitorService;

/**
 * Bound by {@link MemoryCacheManager} to a set-to-cache method of a monitored custom cache while its accessors are traced: each
 * call hands the cache it was made on to the object operations, which note the access for the cache's object.
 */
public class CacheSetInterceptor extends AFastMethodInterceptor {
    private static final int INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.CacheSetInterceptor.ordinal();

    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int transformationId) {
        MemoryMonitor monitor = ObjectMonitorService.getMemoryMonitor();
        if (monitor != null && invokedObject != null) {
            monitor.getOperationsManager().onObjectEnter(invokedObject, transformationId);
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

    public String getDescription() {
        return getName();
    }
}
