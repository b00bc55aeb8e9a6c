package com.fenvetra.ee.controller.api.dto.transactionmonitor;

public class EntryPointTypes
{
    private static final int COUNT = TransactionEntryPointType.values().length;

    /**
     * @return the number of {@link TransactionEntryPointType} constants
     */
    public static int count()
    {
        return COUNT;
    }
}
