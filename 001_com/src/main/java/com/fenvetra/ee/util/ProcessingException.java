package com.fenvetra.ee.util;

/**
 * Thrown when a template cannot be rendered.
 */
public class ProcessingException extends Exception {
    private static final long serialVersionUID = 1L;

    public ProcessingException(String message) {
        super(message);
    }
}
