package com.fenvetra.ee.agent.util;

/** A container of int values. */
interface IntIterable extends Iterable<IntSample> {
    int size();

    /** Removes the values the predicate matches; @return how many were removed */
    int count(IntPredicate predicate);
}
