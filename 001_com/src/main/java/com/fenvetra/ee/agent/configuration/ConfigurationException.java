package com.fenvetra.ee.agent.configuration;

/**
 * The agent configuration could not be read or the controller session could not be opened.
 */
public class ConfigurationException extends Exception {
    private static final long serialVersionUID = 1L;

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
