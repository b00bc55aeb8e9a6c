/*
 * Parameters of a transient operation that names an MBean and one of its operations, with two
 * string arrays for arguments and signature, kept as given.
 */
package com.fenvetra.ee.controller.api.dto.jmx;

import com.fenvetra.ee.controller.api.dto.transientoperations.ITransientOperationParameters;

public class MBeanExecuteOperation implements ITransientOperationParameters
{
    private String objectName;
    private String operationName;
    /**
     * Nothing here checks that params and signature have equal length; both arrays are stored as
     * passed.
     */
    private String[] params;
    private String[] signature;

    public String getObjectName()
    {
        return objectName;
    }

    public void setObjectName(String objectName)
    {
        this.objectName = objectName;
    }

    public String getOperationName()
    {
        return operationName;
    }

    public void setOperationName(String operationName)
    {
        this.operationName = operationName;
    }

    public String[] getParams()
    {
        return params;
    }

    public void setParams(String[] params)
    {
        this.params = params;
    }

    public String[] getSignature()
    {
        return signature;
    }

    public void setSignature(String[] signature)
    {
        this.signature = signature;
    }
}
