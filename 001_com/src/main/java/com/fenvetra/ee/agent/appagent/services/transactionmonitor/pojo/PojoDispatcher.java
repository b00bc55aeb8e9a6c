/*
 * Routes one intercepted POJO method call to the info point definitions bound to it. dispatch
 * looks up the handler registered under keyHash in TransactionMonitorBootstrap and takes its
 * interceptor bindings. It passes the full call data for each binding to dispatchToHandler. That
 * method forwards the call to PojoInfoPointInterceptor only when the binding's scope is a
 * TransactionDefinition.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorBootstrap;

class PojoDispatcher {
    static void dispatch(int keyHash, Object invokedObj, String className, String methodName,
                         Object[] params, Throwable t, Object returnVal, int startTime, TransactionContext3 tCtx) {

        InterceptorBinding2[] arr;
        boolean loopFlag = TransactionDefinition.loopFlag;

        // If findHandler returns null for keyHash, this line throws NullPointerException.
        arr = TransactionMonitorBootstrap.findHandler(keyHash).getInterceptors();
        // A single binding is dispatched directly, without entering the loop.
        if (arr.length == 1) {
            dispatchToHandler(invokedObj, className, methodName, params, t, returnVal, startTime, tCtx, arr[0]);
            if (loopFlag) {
                for (InterceptorBinding2 interceptorBinding : arr) {
                    dispatchToHandler(invokedObj, className, methodName, params, t, returnVal, startTime, tCtx, interceptorBinding);
                    if (loopFlag) break;
                }
            }
        } else {
            // Bindings are dispatched in array order, each receiving the same call data.
            for (InterceptorBinding2 interceptorBinding : arr) {
                dispatchToHandler(invokedObj, className, methodName, params, t, returnVal, startTime, tCtx, interceptorBinding);
                if (loopFlag) break;
            }
        }
        if (BciEngineState.stateFlag) {
            TransactionDefinition.loopFlag = !loopFlag;
        }
    }

    /**
     * Bindings whose scope is some other kind of ContextHolder are ignored.
     */
    private static void dispatchToHandler(Object invokedObj, String className, String methodName, Object[] params, Throwable t, Object returnVal, int startTime, TransactionContext3 tCtx, InterceptorBinding2 binding) {
        ContextHolder ci = binding.getScope();
        if (ci instanceof TransactionDefinition) {
            PojoInfoPointInterceptor.processInvocation((TransactionDefinition) ci, invokedObj, className, methodName, params, t, returnVal, startTime, tCtx);
        }

    }
}
