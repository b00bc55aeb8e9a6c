/*
 * One entry of a POJO rule's split settings: an int operation type and an operation string, stored
 * without checks.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo;

import com.fenvetra.controller.api.dto.SingularitySerializable;

public class SplitConfig implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Primitive, so it reads 0 until set; this class defines no meaning for any number.
     */
    private int splitOperationType;
    private String splitOperation;

    public int getSplitOperationType()
    {
        return splitOperationType;
    }

    public void setSplitOperationType(int splitOperationType)
    {
        this.splitOperationType = splitOperationType;
    }

    public String getSplitOperation()
    {
        return splitOperation;
    }

    public void setSplitOperation(String splitOperation)
    {
        this.splitOperation = splitOperation;
    }
}
