package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * An invalid activity configuration document; thrown while parsing and caught where the document is read.
 */
public class ConfigParseException extends RuntimeException {

    public ConfigParseException(String message) {
        super(message);
    }
}
