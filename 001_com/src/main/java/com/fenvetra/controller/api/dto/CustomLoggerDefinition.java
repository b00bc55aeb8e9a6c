/*
 * Pairs a POJO method definition with the index of the method parameter that holds the exception,
 * stored through APersistentObject.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;

public class CustomLoggerDefinition extends APersistentObject
{
    private POJOMethodDefinition definition;
    /**
     * Being an int, this is 0 when never set.
     */
    private int methodParamExceptionIndex;

    public POJOMethodDefinition getDefinition()
    {
        return definition;
    }

    public void setDefinition(POJOMethodDefinition definition)
    {
        this.definition = definition;
    }

    public int getMethodParamExceptionIndex()
    {
        return methodParamExceptionIndex;
    }

    public void setMethodParamExceptionIndex(int methodParamExceptionIndex)
    {
        this.methodParamExceptionIndex = methodParamExceptionIndex;
    }
}
