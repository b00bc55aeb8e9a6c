/*
 * Task that flushes the report of the memory tracking interceptor held in the fast interceptor
 * registry.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.util.javaspecific.RunnableTask;

class FastInterceptorTask implements RunnableTask {

    final ServiceConfigLoader owner;

    FastInterceptorTask(ServiceConfigLoader owner) {
        this.owner = owner;
    }

    /**
     * Flushes the report of the registered memory tracking interceptor.
     */
    public void run() {
        // The cast assumes the registry holds a MemoryTrackingInterceptor under that id; any other
        // type raises ClassCastException.
        MemoryTrackingInterceptor _memoryTrackingInterceptor = (MemoryTrackingInterceptor) FastInterceptorClassRegistry.getFastInterceptorInstance(MemoryTrackingInterceptor.interceptorId);
        _memoryTrackingInterceptor.flushReport();
    }
}
