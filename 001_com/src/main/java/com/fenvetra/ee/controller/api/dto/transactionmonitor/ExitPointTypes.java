/*
 * Reports how many TransactionExitPointType constants exist, computed once when the class loads;
 * getTypeCount delegates to count, so both return the same number.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

public class ExitPointTypes
{
    private static final int COUNT = TransactionExitPointType.values().length;

    /**
     * @return the number of {@link TransactionExitPointType} constants
     */
    public static int count()
    {
        return COUNT;
    }

    public static int getTypeCount()
    {
        return count();
    }
}
