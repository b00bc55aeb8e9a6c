package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * Base of the objects that carry the data of one request and are reset before they are reused. They are the
 * thread's pooled context objects (TransactionMonitorHandle.getContextForClass); one that is enabled is kept by
 * its user, the others go back to the pool (AbstractTransactionInterceptor), where they are reset.
 */
public abstract class AbstractMessage implements Toggleable {
    private boolean enabled;

    /** Clears the request data; subclasses clear their own state and call this. */
    public void reset() {
    }

    public void activate() {
        // released objects were reset already
    }

    public void release() {
        reset();
        enabled = false;
    }

    public boolean isReusable() {
        return true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
