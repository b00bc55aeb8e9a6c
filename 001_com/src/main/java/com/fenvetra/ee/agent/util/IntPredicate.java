package com.fenvetra.ee.agent.util;

/** A test on int values. */
interface IntPredicate {
    boolean test(int value);
}
