/*
 * Null-tolerant hash helpers over java.util.Objects; hash and hashOf of one value agree and give 0
 * for null.
 */
package com.fenvetra.ee.util.collections;

import java.util.Objects;

public class CollectionUtils3 {
    public static int hash(Object value) {
        return Objects.hashCode(value);
    }

    /**
     * Two nulls hash to 31*(31+0)+0 = 961.
     */
    public static int hash(Object first, Object second) {
        return Objects.hash(first, second);
    }

    public static int hashOf(Object value) {
        return Objects.hashCode(value);
    }
}
