/*
 * Checked exception that Handler.stop declares, carrying only a message.
 */
package com.fenvetra.ee.agent.appagent.kernel.spi;

public class ServiceStopException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServiceStopException(String message) {
        super(message);
    }
}
