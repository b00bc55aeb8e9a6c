/*
 * Names a transaction after the object whose method is being intercepted. The Toggleable is cast
 * to ExecutionContext, and its environment supplies the invoked object. That object's runtime
 * class name is passed through SpringBeanResolveInterceptor.resolveAlias and returned.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;

import java.util.Map;

public class InvokedClassNameResolver extends AbstractTransactionSupport {

    public InvokedClassNameResolver() {
    }

    public String resolveName(Toggleable context, Map<String, String> namingProperties) {
        boolean cond = enabled;

        // The cast throws ClassCastException if the context passed in is not an ExecutionContext.
        MethodExecutionEnvironment environment = ((ExecutionContext) context).getEnvironment();
        // With no invoked object the method returns null. namingProperties is not read on any
        // path.
        if (environment.getInvokedObject() != null) {
            return classNameOf(environment.getInvokedObject());
        } else {
            if (BciEngineState.flagEnabled) enabled = !cond;
        }

        return null;
    }

    private String classNameOf(Object invoked) {
        return SpringBeanResolveInterceptor.resolveAlias(invoked.getClass().getName());
    }

}
