package com.fenvetra.ee.rest;

/**
 * Thrown when a REST message cannot be built or read.
 */
public class RestException extends Exception {

    private static final long serialVersionUID = 1L;

    public RestException(String message) {
        super(message);
    }

    public RestException(Throwable cause) {
        super(cause);
    }

    public RestException(String message, Throwable cause) {
        super(message, cause);
    }
}
