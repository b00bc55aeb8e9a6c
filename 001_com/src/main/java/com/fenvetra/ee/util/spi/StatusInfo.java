/*
 * Exposes read-only status: running and enabled flags, a label and a priority.
 */
package com.fenvetra.ee.util.spi;

public interface StatusInfo {
    boolean isRunning();

    boolean isEnabled();

    String getLabel();

    int getPriority();
}
