package com.fenvetra.ee.events;

import com.fenvetra.ee.controller.api.dto.transientoperations.ITransientOperationResult;

/**
 * The result of a transient operation: the operation's identity, its results and any error message.
 */
public class TransientEventData extends TransientEvent {
    private static final long serialVersionUID = 1L;
    private ITransientOperationResult[] data;
    private String exceptionMessage;

    public void setData(ITransientOperationResult[] data) {
        this.data = data;
    }

    public void setExceptionMessage(String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }
}
