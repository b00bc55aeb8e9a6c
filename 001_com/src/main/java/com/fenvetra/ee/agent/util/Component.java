package com.fenvetra.ee.agent.util;

/**
 * An object an {@link ObjectRegistry} hands out and takes back for reuse.
 */
public interface Component {
    /**
     * Called when the object is handed out.
     */
    void activate();

    /**
     * Called when the object is taken back into the pool.
     */
    void release();

    /**
     * @return whether the object may be pooled when it is given back
     */
    boolean isReusable();
}
