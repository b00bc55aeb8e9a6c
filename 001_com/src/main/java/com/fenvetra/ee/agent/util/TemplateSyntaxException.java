package com.fenvetra.ee.agent.util;

/**
 * Thrown when a template cannot be parsed; repeated when the same template failed before.
 */
public class TemplateSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;
    private final boolean repeated;

    public TemplateSyntaxException(String source, String message) {
        this(source, message, false);
    }

    public TemplateSyntaxException(String source, String message, boolean repeated) {
        super(message + source);
        this.repeated = repeated;
    }

    public boolean isRepeated() {
        return repeated;
    }
}
