package com.fenvetra.ee.agent.appagent.kernel.spi;

/**
 * Lifecycle of a managed service
 */
public interface Lifecycle {
	
	/**
	 * Starts the service
	 */
    void start();

    /**
     * Stops the service
     */
    void stop();
}
