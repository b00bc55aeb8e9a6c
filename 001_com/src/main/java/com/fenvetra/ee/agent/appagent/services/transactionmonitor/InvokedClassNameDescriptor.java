/*
 * Resolves a name from the runtime class of the object whose intercepted method is running.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;

import java.util.Map;

public class InvokedClassNameDescriptor extends AbstractTransactionSupport {

    public String resolveName(Toggleable ctx, Map<String, String> dataView) {
        // The cast throws ClassCastException if ctx is not an ExecutionContext. The result is the
        // class's binary name, such as a nested class with a dollar sign, or null when the
        // environment has no invoked object; dataView is not read.
        ExecutionContext executionContext = (ExecutionContext) ctx;
        MethodExecutionEnvironment methodContext = executionContext.getEnvironment();
        if (methodContext.getInvokedObject() != null) {
            Class<?> invokedClass = methodContext.getInvokedObject().getClass();
            return invokedClass.getName();
        }
        return null;
    }
}
