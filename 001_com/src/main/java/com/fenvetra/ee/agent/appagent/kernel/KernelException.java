/*
 * Checked exception for kernel failures, optionally carrying an underlying cause.
 */
package com.fenvetra.ee.agent.appagent.kernel;

class KernelException extends Exception {
    private static final long serialVersionUID = 1L;

    KernelException(String message) {
        super(message);
    }
    KernelException(String message, Throwable cause) {
        super(message, cause);
    }
}
