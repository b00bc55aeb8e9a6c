/*
 * Kernel lifecycle state: start and stop, enable and pause toggles, and queries for active,
 * running and ready, plus the re-registration ticket and full-registration flag. One settable
 * listener slot holds a KernelStateListener.
 */
package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.controller.api.dto.ReregisterNodeTicket;

public interface KernelState {
    public KernelStateListener getListener();

    public void setListener(KernelStateListener listener);

    public KernelContext getContext();

    public void setEnabled(boolean enabled);

    public boolean isActive();

    public void start();

    public boolean isRunning();

    public boolean isReady();

    public void stop();

    public void setPaused(boolean paused);

    public ReregisterNodeTicket getReregisterTicket();

    public void setReregisterTicket(ReregisterNodeTicket ticket);

    public boolean isFullRegistration();

    public void setFullRegistration(boolean fullRegistration);
}
