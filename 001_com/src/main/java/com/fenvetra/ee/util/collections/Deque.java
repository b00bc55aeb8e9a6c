package com.fenvetra.ee.util.collections;

/**
 * A double-ended queue; {@link SequenceList} is the implementation the agent uses.
 */
public interface Deque<E> extends java.util.Deque<E> {
}
