/*
 * Orders HashNode objects by ascending hash value.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.Comparator;

public class ValueComparator2 implements Comparator<HashNode> {

    public int compare(HashNode n1, HashNode n2) {
        int i1 = n1.getHash();
        int i2 = n2.getHash();

        // Explicit comparisons avoid the overflow that i1 - i2 would hit, for example
        // Integer.MIN_VALUE minus 1.
        return i1 < i2 ? -1 : (i1 == i2 ? 0 : 1);
    }

}
