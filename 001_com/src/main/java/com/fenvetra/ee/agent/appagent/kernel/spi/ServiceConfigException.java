/*
 * Checked exception that Handler.configure declares, carrying only a message.
 */
package com.fenvetra.ee.agent.appagent.kernel.spi;

public class ServiceConfigException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServiceConfigException(String message) {
        super(message);
    }
}
