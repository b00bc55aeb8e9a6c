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
            name = ((ErrorSource) o).getErrorName();
        }
    }

    @Override
    public Identity getKey() {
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
    public String getDescription() {
        return getDisplayName();
    }

    @Override
    public String getTitle() {
        return getDisplayName();
    }

    @Override
    public String getLabel() {
        return getName();
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public boolean matches(String filter) {
        return message.equals(filter);
    }

    @Override
    public abstract String getDisplayName();
}
