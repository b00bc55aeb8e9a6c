/*
 * Plain bean for one stack frame: class, method and file names plus a line number, each stored and
 * returned as given, so it can be filled field by field.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.controller.api.dto.SingularitySerializable;

public class ADStackTraceElement implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private String className;
    private String methodName;
    private String fileName;
    /**
     * Zero until set; this class places no range on it.
     */
    private int lineNumber;

    public String getClassName()
    {
        return className;
    }

    public void setClassName(String className)
    {
        this.className = className;
    }

    public String getMethodName()
    {
        return methodName;
    }

    public void setMethodName(String methodName)
    {
        this.methodName = methodName;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public int getLineNumber()
    {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber)
    {
        this.lineNumber = lineNumber;
    }
}
