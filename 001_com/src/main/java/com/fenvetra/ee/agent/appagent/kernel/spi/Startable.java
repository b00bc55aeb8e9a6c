package com.fenvetra.ee.agent.appagent.kernel.spi;

/**
 * Service that can be activated
 */
public interface Startable {
    public void activate();
}
