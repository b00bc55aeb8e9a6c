package com.fenvetra.ee.agent.util;

/** An int container asked whether it holds a value. */
interface IntFilter {
    boolean accepts(int value);
}
