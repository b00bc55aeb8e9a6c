package com.fenvetra.ee.util;

/**
 * Thrown when a document cannot be written out.
 */
public class SnapshotException extends Exception {
    private static final long serialVersionUID = 1L;

    public SnapshotException(String message, Throwable cause) {
        super(message, cause);
    }
}
