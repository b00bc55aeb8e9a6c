/*
 * Describes a LoggerInterceptorException as a throwable error whose short and qualified names are
 * both its category, and carries a priority alongside.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

public final class CustomThrowableErrorInfo extends ThrowableErrorInfo {

    private final int priority;

    public CustomThrowableErrorInfo(LoggerInterceptorException lie, String ctx, int priority) {
        // Passes a CauseChain built from lie as the identity, in place of the class-name list the
        // two-argument base constructor would build.
        super(lie, ctx, new CauseChain(lie));
        this.priority = priority;
    }

    @Override
    protected final String getErrorName(final Throwable t) {
        return ((LoggerInterceptorException) t).getCategory();
    }

    @Override
    public String getQualifiedName(final Throwable t) {
        return ((LoggerInterceptorException) t).getCategory();
    }

    public int getPriority() {
        return priority;
    }
}
