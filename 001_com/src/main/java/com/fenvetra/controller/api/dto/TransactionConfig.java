/*
 * Holds a long ordinal together with a TransactionDefinition.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionLocation;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchRule;

public class TransactionConfig
{
    private long ordinal;
    private TransactionDefinition definition;

    /**
     * Starts with a definition built from a new TransactionLocation and TransactionMatchRule, so
     * getDefinition returns non-null until setDefinition is given null. The ordinal starts at 0.
     */
    public TransactionConfig()
    {
        setDefinition(new TransactionDefinition(new TransactionLocation(),new TransactionMatchRule()));
    }

    public long getOrdinal()
    {
        return ordinal;
    }

    public void setOrdinal(long ordinal)
    {
        this.ordinal = ordinal;
    }

    public TransactionDefinition getDefinition()
    {
        return definition;
    }

    public void setDefinition(TransactionDefinition definition)
    {
        this.definition = definition;
    }
}
