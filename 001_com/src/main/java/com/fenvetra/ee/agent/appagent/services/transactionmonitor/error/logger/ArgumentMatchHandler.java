/*
 * Logger interceptor for custom logger methods. The message is the description of the logger
 * object. The throwable is the argument at the index named by the bound custom logger definition.
 * The error text joins every String argument in order. The definition is found by looking up this
 * interceptor's bindings through the interception id.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;

/**
 * A custom logger's method (its definition bound as the scope): the argument its definition names is the logged
 * throwable, the other text arguments are the message.
 */
public class ArgumentMatchHandler extends AbstractExceptionInterceptor {

    @Override
    protected String extractMessage(Object target, Object[] params) {
        return describeObject(target);
    }

    @Override
    protected Throwable extractThrowable(Object target, String methodName, Object[] params, int interceptionId) {
        CustomLoggerBinding binding = findBinding(interceptionId);
        // Without a binding the index is -1, so there is no throwable. An index past the
        // arguments, or an argument that is not a Throwable, also gives null.
        int index = binding == null ? -1 : binding.getDefinition().getMethodParamExceptionIndex();
        return params != null && index >= 0 && index < params.length && params[index] instanceof Throwable
                ? (Throwable) params[index] : null;
    }

    @Override
    protected String describeError(Object target, String methodName, Object[] params, int interceptionId) {
        StringBuilder text = new StringBuilder();
        // Strings are joined with no separator, so ("a", 5, "b") gives "ab". params must not be
        // null here.
        for (Object param : params) {
            if (param instanceof String) {
                text.append((String) param);
            }
        }
        return text.toString();
    }

    private static CustomLoggerBinding findBinding(int interceptionId) {
        // The first binding whose scope is a CustomLoggerBinding wins; if none has one, the result
        // is null.
        InterceptorBinding2[] bindings = TransactionMonitorService8.getInstance().getBciEngine().getRegistry()
                .getInterceptorById(interceptionId).getInterceptors();
        for (InterceptorBinding2 binding : bindings) {
            ContextHolder scope = binding.getScope();
            if (scope instanceof CustomLoggerBinding) {
                return (CustomLoggerBinding) scope;
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return getClass().getName();
    }

    public String getDescription() {
        return getClass().getName();
    }

    public int getInterceptorId() {
        return CustomLoggerInterceptorIds.getCustomLoggerInterceptorId();
    }
}
