package com.fenvetra.ee.agent.appagent.kernel.spi;

/**
 * Registry of listener instances.
 */
public interface ListenerRegistry extends Handler {

    public void addListener(Listener listener);
}
