package com.fenvetra.ee.agent.appagent.services.objectmonitor.operations;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AFastMethodInterceptor;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.MemoryMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.ObjectMonitorService;

/**
 * Bound to the methods of a class whose accessors are traced (a traced collection's or map's class, or a class and
 * method the controller names): each call hands the object it was made on to the object operations.
 */
public class AccessorTraceInterceptor extends AFastMethodInterceptor {
    private static final int INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.AccessorTraceInterceptor.ordinal();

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
