package com.fenvetra.ee.agent.util;

/**
 * Thrown when a template part cannot be evaluated; marked repeated when the template failed before.
 */
public class EvaluationException extends Exception {
    private static final long serialVersionUID = 1L;
    private boolean repeated;

    public EvaluationException(String expression, Throwable cause) {
        super(expression, cause);
    }

    public void setRepeated(boolean repeated) {
        this.repeated = repeated;
    }

    public boolean isRepeated() {
        return repeated;
    }
}
