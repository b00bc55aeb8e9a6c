/*
 * Has no state at all, so createDefault and copy each return a fresh, featureless instance.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.SingularitySerializable;

public class TransactionLocation implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    public static TransactionLocation createDefault()
    {
        return new TransactionLocation();
    }

    /**
     * With no fields to carry over, a copy is just a new object.
     */
    public TransactionLocation copy()
    {
        return new TransactionLocation();
    }
}
