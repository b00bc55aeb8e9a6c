package com.fenvetra.ee.events;

import com.fenvetra.ee.controller.api.dto.transientoperations.ITransientOperationParameters;
import com.fenvetra.ee.controller.api.dto.transientoperations.TransientSession;

/**
 * An operation the controller asks for within a transient session (for example a JMX query).
 */
public class TransientEvent extends TransientSession {
    private static final long serialVersionUID = 1L;
    private String operation;
    private String opId;
    private ITransientOperationParameters[] nvpList;
    private boolean asynchronous;

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getOpId() {
        return opId;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public ITransientOperationParameters[] getNvpList() {
        return nvpList;
    }

    public boolean shouldExecuteAsynchronously() {
        return asynchronous;
    }
}
