/*
 * Base error record that takes its name from the constructor argument when that argument is an
 * ErrorSource. getErrorCategory wraps the name in a lazily created ErrorKey, and getSessionId
 * returns the name. getThreadName and getRequestId both return whatever getDisplayName the
 * subclass supplies.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

public abstract class AbstractError
        extends DebugFlags {

    protected String name;
    protected String message;
    protected String detail;
    private ErrorKey errorKey;

    protected AbstractError(Object o) {
        super(o);
        if (null == name && o instanceof ErrorSource) {
            name = ((ErrorSource) o).getName();
        }
    }

    @Override
    public Identity getErrorCategory() {
        // The key is built once and cached, so a later change to name does not change the category
        // already returned.
        if (errorKey == null) {
            errorKey = new ErrorKey(name);
        }
        return errorKey;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getThreadName() {
        return getDisplayName();
    }

    @Override
    public String getRequestId() {
        return getDisplayName();
    }

    @Override
    public String getSessionId() {
        return getName();
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public boolean matchesPattern(String filter) {
        return message.equals(filter);
    }

    @Override
    public String getStackTrace() {
        return detail;
    }

    public abstract String getDisplayName();
}
