/*
 * Checked exception that Handler.start declares, carrying only a message.
 */
package com.fenvetra.ee.agent.appagent.kernel.spi;

public class ServiceStartException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServiceStartException(String message) {
        super(message);
    }
}
