/*
 * Describes a parser rule as a POJO method definition plus strings naming a class and method to
 * invoke, a write method and its parameters, a header prefix, and a single int of parameter
 * indexes.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;

public class EUMParserRule implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private POJOMethodDefinition methodDefinition;
    private String headerPrefix;
    /**
     * These names are plain strings; nothing in this class resolves them to a real class or
     * method.
     */
    private String invokeClassName;
    private String invokeMethodName;
    /**
     * An int that stays 0 until setParamIndexes is called.
     */
    private int paramIndexes;
    private String writeMethodName;
    /**
     * The write method's parameters are held in one String, not an array, so any splitting is left
     * to the code that reads it.
     */
    private String writeMethodParams;

    /**
     * Returns the stored reference, so changes made through the returned definition also affect
     * this rule.
     */
    public POJOMethodDefinition getMethodDefinition()
    {
        return methodDefinition;
    }

    public void setMethodDefinition(POJOMethodDefinition methodDefinition)
    {
        this.methodDefinition = methodDefinition;
    }

    public String getHeaderPrefix()
    {
        return headerPrefix;
    }

    public void setHeaderPrefix(String headerPrefix)
    {
        this.headerPrefix = headerPrefix;
    }

    public String getInvokeClassName()
    {
        return invokeClassName;
    }

    public void setInvokeClassName(String invokeClassName)
    {
        this.invokeClassName = invokeClassName;
    }

    public String getInvokeMethodName()
    {
        return invokeMethodName;
    }

    public void setInvokeMethodName(String invokeMethodName)
    {
        this.invokeMethodName = invokeMethodName;
    }

    public int getParamIndexes()
    {
        return paramIndexes;
    }

    public void setParamIndexes(int paramIndexes)
    {
        this.paramIndexes = paramIndexes;
    }

    public String getWriteMethodName()
    {
        return writeMethodName;
    }

    public void setWriteMethodName(String writeMethodName)
    {
        this.writeMethodName = writeMethodName;
    }

    public String getWriteMethodParams()
    {
        return writeMethodParams;
    }

    public void setWriteMethodParams(String writeMethodParams)
    {
        this.writeMethodParams = writeMethodParams;
    }
}
