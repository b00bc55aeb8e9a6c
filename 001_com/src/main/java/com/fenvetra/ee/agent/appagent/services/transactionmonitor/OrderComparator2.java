/*
 * Orders HashNode instances ascending by getOrder; explicit comparisons avoid the int overflow
 * that subtracting the two orders could cause.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.Comparator;

public class OrderComparator2 implements Comparator<HashNode> {

    public int compare(HashNode o1, HashNode o2) {
        int h1 = o1.getOrder();
        int h2 = o2.getOrder();

        if (h1 < h2) {
            return -1;
        } else if (h1 == h2) {
            return 0;
        } else {
            return 1;
        }
    }
}
