/*
 * Serializable carrier for an exception's class name and its stack trace as an array of
 * ADStackTraceElement. Both values are filled and read through plain setters and getters, and the
 * array is stored and returned as the same reference it was given.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.controller.api.dto.SingularitySerializable;

public class ADThrowable implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private String className;
    private ADStackTraceElement[] adStackTraceElements;

    public String getClassName()
    {
        return className;
    }

    public void setClassName(String className)
    {
        this.className = className;
    }

    public ADStackTraceElement[] getAdStackTraceElements()
    {
        return adStackTraceElements;
    }

    public void setAdStackTraceElements(ADStackTraceElement[] adStackTraceElements)
    {
        this.adStackTraceElements = adStackTraceElements;
    }
}
