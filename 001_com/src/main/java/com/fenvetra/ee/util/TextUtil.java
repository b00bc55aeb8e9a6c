package com.fenvetra.ee.util;

/**
 * Small text helpers.
 */
public final class TextUtil {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private TextUtil() {
    }

    /**
     * A byte count in the largest unit that keeps it at or above one, e.g. 1536 as 1.5 KB.
     */
    public static String formatSize(long bytes) {
        double size = bytes;
        int unit = 0;
        while (Math.abs(size) >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? bytes + " " + UNITS[0] : String.format("%.1f %s", size, UNITS[unit]);
    }
}
