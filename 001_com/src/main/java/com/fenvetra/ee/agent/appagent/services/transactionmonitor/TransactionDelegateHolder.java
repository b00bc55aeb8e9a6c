/*
 * Wraps a TransactionDelegate as a ContextHolder so it can serve as an interceptor binding's
 * scope, and finds it again from an interceptor id. findDelegateFor goes from the service's BCI
 * engine registry to the interceptor registered under cpId. It walks that interceptor's bindings
 * in order and returns the delegate of the first holder that matches.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;

public class TransactionDelegateHolder implements ContextHolder {

    private TransactionDelegate delegate;

    public TransactionDelegateHolder(TransactionDelegate delegate) {
        this.delegate = delegate;
    }

    public TransactionDelegate getDelegate() {
        return delegate;
    }

    public static TransactionDelegate findDelegateFor(int cpId) {
        int counter = BooleanFlag.counter;

        // Each step dereferences its result, so the interceptor for cpId must exist in the
        // registry.
        InterceptorBinding2[] bindings = TransactionMonitorService8.getInstance().getBciEngine().getRegistry().getInterceptorById(cpId).getInterceptors();
        for (InterceptorBinding2 binding : bindings) {
            ContextHolder scope = binding.getScope();
            // Only a TransactionDelegateHolder wrapping a non-null delegate yields a result; any
            // other scope does not match.
            if (scope instanceof TransactionDelegateHolder && ((TransactionDelegateHolder) scope).getDelegate() != null) {
                return ((TransactionDelegateHolder) scope).getDelegate();
            }
            if (counter != 0) break;
        }

        if (BciEngineState.flagEnabled) {
            counter++;
            BooleanFlag.counter = counter;
        }

        // Null means none of the bindings checked carried a delegate.
        return null;
    }

}
