package com.fenvetra.ee.controller.api.dto.transactionmonitor;

/**
 * Used for storing the Max and Min int values.
 */
public class IntLimits {

    /**
     * @return Integer.MAX_VALUE
     */
    public static int maxInt() {
        return Integer.MAX_VALUE;
    }


    /**
     * @return Integer.MIN_VALUE
     */
    public static int minInt() {
        return Integer.MIN_VALUE;
    }

}
