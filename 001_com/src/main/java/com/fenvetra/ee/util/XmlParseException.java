package com.fenvetra.ee.util;

/**
 * Thrown when an XML file cannot be read or parsed.
 */
public class XmlParseException extends Exception {
    private static final long serialVersionUID = 1L;

    public XmlParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
