package com.fenvetra.ee.agent.util;

/**
 * Told by a reflective lookup whether it succeeded and, if not, why.
 */
public class ErrorReporter {
    private boolean successful = true;
    private String message;

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
