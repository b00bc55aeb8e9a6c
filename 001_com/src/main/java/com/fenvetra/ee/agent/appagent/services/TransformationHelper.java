/*
 * Static helpers that pick the current transformation id from two interceptor delegators and
 * expose AgentMonitor's event filter as a ReportingService.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastMethodInterceptorDelegator;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodInterceptorDelegator;

class TransformationHelper {

    /**
     * Tries the fast delegator first, then the regular one, treating 0 as unset. When both give 0
     * it returns Integer.MAX_VALUE, so callers never receive 0.
     */
    public static int resolveTransformationId() {
        int transformationId = FastMethodInterceptorDelegator.getTransformationId();
        if (transformationId == 0) {
            transformationId = MethodInterceptorDelegator.getTransformationId();
            if (transformationId == 0) {
                transformationId = Integer.MAX_VALUE;
            }
        }
        return transformationId;
    }

    public static ReportingService currentTransformationContext() {
        return AgentMonitor.eventFilter;
    }
}
