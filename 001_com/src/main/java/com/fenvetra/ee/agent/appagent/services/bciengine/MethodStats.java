package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/** Call and hit counts and the times spent per phase of one instrumented method, for {@link PerformanceMetrics}. */
final class MethodStats {
    final AtomicInteger callCount = new AtomicInteger();
    final AtomicInteger hitCounter = new AtomicInteger();
    final AtomicLong firstLongCounter = new AtomicLong();
    final AtomicLong secondLongCounter = new AtomicLong();
    final AtomicLong thirdLongCounter = new AtomicLong();
    final AtomicLong fourthLongCounter = new AtomicLong();
    final AtomicLong fifthLongCounter = new AtomicLong();
    final AtomicLong sixthLongCounter = new AtomicLong();

    MethodStats(PerformanceMetrics access) {
    }
}
