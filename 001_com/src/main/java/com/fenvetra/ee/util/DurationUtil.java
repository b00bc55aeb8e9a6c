/*
 * Converts nanoseconds to milliseconds by truncating, so 1,999,999 ns gives 1 ms.
 */
package com.fenvetra.ee.util;

import java.util.concurrent.TimeUnit;

/**
 * Duration unit conversions.
 */
public final class DurationUtil {

    private DurationUtil() {
    }

    public static long nanosToMillis(long nanos) {
        return TimeUnit.NANOSECONDS.toMillis(nanos);
    }
}
