package com.fenvetra.ee.util.collections;

/**
 * An object that is kept for reuse and takes over the state of another one of its kind.
 */
public interface Reusable {
    void copyFrom(Reusable source);
}
