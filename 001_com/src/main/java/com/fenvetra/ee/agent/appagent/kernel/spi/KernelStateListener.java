/*
 * Callback handed the KernelState object whose state has changed.
 */
package com.fenvetra.ee.agent.appagent.kernel.spi;

public interface KernelStateListener {
    public void onStateChanged(KernelState state);
}
