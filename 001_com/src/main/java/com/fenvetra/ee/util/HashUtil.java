/*
 * Builds int hashes for an entry point from its name and type with a 17/37 multiply-add, skipping
 * null parts; one variant mixes in a long id.
 */
package com.fenvetra.ee.util;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

public class HashUtil {

    /**
     * Convenient method to compute hash for an object name and entry point type
     */
    public static int hashEntryPoint(String objName, TransactionEntryPointType type) {
        int hash = 17;
        if (objName != null) {
            hash = 37 * hash + objName.hashCode();
        }
        if (type != null) {
            hash = 37 * hash + EnumUtil.hashOf(type);
        }
        return hash;
    }

    public static int hashEntryPointWithId(String objName, TransactionEntryPointType type, long id) {
        return 37 * hashEntryPoint(objName, type) + hashLong(id);
    }

    public static int hashLong(long id) {
        // Folds the high and low halves together: high half 1 and low half 5 give 1 ^ 5 = 4.
        return (int) (id ^ (id >>> 32));
    }

}
