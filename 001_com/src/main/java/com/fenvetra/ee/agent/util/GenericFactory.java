/*
 * Each create call returns a new ThreadLocalCleaner as the holder.
 */
package com.fenvetra.ee.agent.util;

public class GenericFactory<T> {

    public ValueHolder<T> create() {
        return new ThreadLocalCleaner<>();
    }

}
