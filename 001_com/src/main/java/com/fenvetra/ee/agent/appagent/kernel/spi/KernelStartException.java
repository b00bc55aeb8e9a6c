/*
 * Checked exception that IKernel.start declares, carrying a message and its cause.
 */
package com.fenvetra.ee.agent.appagent.kernel.spi;

public class KernelStartException extends Exception {
    private static final long serialVersionUID = 1L;

    public KernelStartException(String message, Throwable cause) {
        super(message, cause);
    }
}
