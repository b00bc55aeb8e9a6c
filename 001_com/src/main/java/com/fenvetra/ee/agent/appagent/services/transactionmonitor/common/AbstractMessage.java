package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * Base of the objects that carry the data of one request and are reset before they are reused.
 */
public abstract class AbstractMessage {

    /** Clears the request data; subclasses clear their own state and call this. */
    public void reset() {
    }
}
