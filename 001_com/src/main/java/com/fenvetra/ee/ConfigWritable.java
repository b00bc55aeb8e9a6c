package com.fenvetra.ee;

/**
 * Marks the classes that read or write the transaction monitor's configuration; it declares nothing.
 */
public interface ConfigWritable {
}
