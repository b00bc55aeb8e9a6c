/*
 * Classifies transaction exit point types: JDBC, ADODOTNET and DB count as database exits.
 * currentExitPointType fetches the type from the kernel returned by KernelLoader.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.kernel.KernelLoader;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

/**
 *  Checks whether an exit point type is a database call.
 */
public class DatabaseExitChecker
{
    /**
     * The private constructor keeps the class static-only.
     */
    private DatabaseExitChecker()
    {}

    /**
     * Compares by reference against the three constants, so a null exitPoint simply yields false.
     */
    public static boolean isDatabaseExit(TransactionExitPointType exitPoint)
    {
        int __method_counter = counter;
        boolean ret_val = false;
        ret_val = TransactionExitPointType.JDBC == exitPoint || 
                   TransactionExitPointType.ADODOTNET == exitPoint || 
                   TransactionExitPointType.DB == exitPoint;
        if (BciEngineState.countingEnabled) {
            __method_counter++;
            counter = __method_counter;
        }        
        return ret_val;
    }
    public static int counter;

    public static TransactionExitPointType currentExitPointType()
    {
        return KernelLoader.getKernel().getCurrentExitPointType();
    }
}
