/*
 * Holds shared constants; NEWLINE is a line feed on every platform.
 */
package com.fenvetra.ee.util;

public interface ArchiveConstants {
    String NEWLINE = "\n";
}
