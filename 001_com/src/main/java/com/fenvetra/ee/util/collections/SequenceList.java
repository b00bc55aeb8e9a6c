package com.fenvetra.ee.util.collections;

import java.util.LinkedList;

/**
 * A LinkedList based implementation of the Deque interface.
 */
public class SequenceList<E> extends LinkedList<E> implements Deque<E> {
}
