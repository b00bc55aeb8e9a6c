package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AMethodInterceptor;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.ObjectMonitorService;
import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;

/**
 * A custom cache given by a method: the object the method returns is handed to the memory monitor. The binding's scope (a {@link CustomCacheBinding}) names it.
 */
public class CacheMethodInterceptor extends AMethodInterceptor {
    public void onMethodBegin(MethodExecutionEnvironment env) {
    }

    public void onMethodEnd(MethodExecutionEnvironment env) {
        ObjectMemoryMonitor monitor = ObjectMonitorService.getMemoryController();
        Object cache = env.getReturnValue();
        if (monitor != null && cache != null && env.getThrownException() == null) {
            monitor.reportDiagnostic(cache, getTransformationId(), ApplicationDiagnosticDataType.MEMORY);
        }
    }

    public String getName() {
        return getClass().getSimpleName();
    }
}
