/*
 * Wraps a MethodInterceptConfig as an interceptor binding scope so findService can get it back
 * from an interceptor id.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;

public class TransactionServiceHolder implements ContextHolder {

    private MethodInterceptConfig service;

    public TransactionServiceHolder(MethodInterceptConfig service) {
        this.service = service;
    }

    public MethodInterceptConfig getService() {
        return service;
    }

    /**
     * Scans the bindings of the interceptor with this id and returns the service from the first
     * TransactionServiceHolder scope, or null if none is found.
     */
    public static MethodInterceptConfig findService(int id) {
        int flagValue = BooleanFlag.value;
        InterceptorBinding2[] bindingArray = AgentRuntime.getInstance().getBciEngine().getRegistry().getInterceptorById(id).getInterceptors();
        for (InterceptorBinding2 binding : bindingArray) {
            ContextHolder holder = binding.getScope();
            if (holder instanceof TransactionServiceHolder) {
                MethodInterceptConfig service = ((TransactionServiceHolder) holder).getService();
                return service;
            }
            // When BooleanFlag.value is nonzero the scan stops after the first binding that is not
            // a holder, flipping BciEngineState.toggle once.
            if (flagValue != 0) {
                BciEngineState.toggle = !BciEngineState.toggle;
                break;
            }
        }

        return null;
    }
}
