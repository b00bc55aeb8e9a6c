package com.fenvetra.ee.util.memory;

/**
 * Estimates the memory an object holds: the object itself and what it reaches.
 */
public interface SizeEstimator {
    /**
     * @return the size in bytes of the object and what it reaches, or the default value when it cannot be measured
     */
    public long getValue(Object root, String name, int defaultValue);
}
