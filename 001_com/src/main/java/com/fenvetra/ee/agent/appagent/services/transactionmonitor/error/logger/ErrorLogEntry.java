package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.AbstractError;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorType;

/**
 * An error entry a transaction records for a logged error: its name, message and detail, its place among the
 * transaction's entries and the node it was logged on.
 */
public class ErrorLogEntry extends AbstractError {
    private final int sequence;
    private String nodeName;

    public ErrorLogEntry(String name, String message, String detail, int sequence) {
        super(name);
        this.name = name;
        this.message = message;
        this.detail = detail;
        this.sequence = sequence;
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.THROWABLE;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    public int getSequence() {
        return sequence;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }
}
