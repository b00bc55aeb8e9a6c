/*
 * Appends the queue's current elements to the target list through the list's addAll.
 */
package com.fenvetra.ee.agent.commonservices;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

class EventCopier {
    static <T> void addAll(ArrayList<T> target, ConcurrentLinkedQueue<T> source) {
        target.addAll(source);
    }
}
