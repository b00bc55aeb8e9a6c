/*
 * Groups atomic counters and nanosecond totals so that several threads can update one report
 * without locking; every field starts at zero, minNanos included.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

final class ReportCounters
{
    AtomicInteger count = new AtomicInteger();

    AtomicLong totalNanos = new AtomicLong();

    AtomicLong minNanos = new AtomicLong();

    AtomicLong maxNanos = new AtomicLong();

    AtomicLong sumNanos = new AtomicLong();

    AtomicLong startNanos = new AtomicLong();

    AtomicLong endNanos = new AtomicLong();

    AtomicInteger errorCount = new AtomicInteger();
}
