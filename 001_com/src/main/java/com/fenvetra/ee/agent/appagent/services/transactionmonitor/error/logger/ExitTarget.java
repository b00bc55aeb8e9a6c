/*
 * Base of the interceptors for logger calls that pass text but no throwable. Subclasses decide how
 * the text is read. buildErrorEvent wraps the text in a LoggerInterceptorException and builds an
 * error info from it. It submits that info to the exception rules before returning it. One static
 * switch, set from the error configuration, turns every subclass off at once.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionInfo2;

/**
 * An error logged without a throwable (the logger's one-argument forms, paired with the exception interceptors):
 * the logged text is reported as an error of the logger's category.
 */
public abstract class ExitTarget extends AbstractLoggerInterceptor {

    /**
     * Shared by every subclass; while it is true, no event is built.
     */
    private static boolean disabled = false;

    public static void setDisabled(boolean disabled) {
        ExitTarget.disabled = disabled;
    }

    /** The logged text, null when nothing was logged. */
    protected abstract String describeError(Object target, Object[] params);

    @Override
    protected TransactionInfo2 buildErrorEvent(TransactionMonitorHandle handle, String message, Object target,
            String className, String methodName, Object[] params, int interceptionId) {
        // Both the disabled case and missing text end in null, so nothing is submitted.
        String text = disabled ? null : describeError(target, params);
        if (text == null) {
            return null;
        }
        LoggerInterceptorException logged = new LoggerInterceptorException(message, null, text, 0);
        TransactionInfo2 event = new CustomThrowableErrorInfo(logged, text, 0);
        TransactionMonitorService8.getAgentContext().getErrorConfigManager().getExceptionRules().submit(event);
        return event;
    }

    @Override
    public String getName() {
        return getClass().getName();
    }

    public String getDescription() {
        return getClass().getName();
    }

    static String firstArgument(Object[] params) {
        // A null array, no arguments or a null first argument give null. Other non-String values
        // pass through String.valueOf, so 42 gives "42".
        return params == null || params.length == 0 || params[0] == null ? null
                : params[0] instanceof String ? (String) params[0] : String.valueOf(params[0]);
    }

    static int idOf(FastInterceptorClassRegistry.Id id) {
        // The id is the enum constant's ordinal, so reordering that enum changes it.
        return id.ordinal();
    }
}
