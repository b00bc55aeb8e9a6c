package com.fenvetra.ee.agent.util;

/**
 * An object that can be enabled and disabled programmatically.
 */
public interface Toggleable
{
    void start();

    /**
     * Turn this object on or off
     */
    void setEnabled(boolean enabled);

    /**
     * Is this object enabled?
     */
    boolean isEnabled();
}
