/*
 * Declares a single predicate that decides whether a given RunnableTask is accepted.
 */
package com.fenvetra.ee.util.spi;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

public interface ExecutionFilter {
    boolean accepts(RunnableTask task);
}
