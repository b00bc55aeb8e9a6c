/*
 * Orders HashNodes highest priority first: priorities 5 and 3 compare as -1, so 5 sorts before 3;
 * equal priorities give 0.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.Comparator;

class DescendingPriorityComparator implements Comparator<HashNode> {
    DescendingPriorityComparator() {
    }

    public int compare(HashNode hashNode, HashNode hashNode2) {
        int priority = hashNode.getPriority();
        int otherPriority = hashNode2.getPriority();
        return priority < otherPriority ? 1 : (priority == otherPriority ? 0 : -1);
    }
}
