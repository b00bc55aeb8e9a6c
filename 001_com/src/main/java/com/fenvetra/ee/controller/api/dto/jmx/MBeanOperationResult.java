/*
 * Transient-operation result carrying an error flag and a message text.
 */
package com.fenvetra.ee.controller.api.dto.jmx;

import com.fenvetra.ee.controller.api.dto.transientoperations.ITransientOperationResult;

public class MBeanOperationResult implements ITransientOperationResult
{
    private boolean error;
    private String message;

    /**
     * Starts with error false and message null.
     */
    public MBeanOperationResult()
    {
    }

    /**
     * Sets both fields directly; the message is kept even when error is false.
     */
    public MBeanOperationResult(boolean error, String message)
    {
        this.error = error;
        this.message = message;
    }

    public boolean isError()
    {
        return error;
    }

    public void setError(boolean error)
    {
        this.error = error;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }
}
