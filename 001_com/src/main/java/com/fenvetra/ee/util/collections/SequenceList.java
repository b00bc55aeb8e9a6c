package com.fenvetra.ee.util.collections;

import java.util.LinkedList;

/**
 * A LinkedList based implementation of the Sequence interface.
 */
public class SequenceList<E> extends LinkedList<E> implements Sequence<E> {
}
