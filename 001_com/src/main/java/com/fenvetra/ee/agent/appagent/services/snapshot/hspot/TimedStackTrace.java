/*
 * Pairs a stack with a long. offerStackTrace stores a thread id in timestamp, and StackTraceWorker
 * reads it back as that id.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

class TimedStackTrace {
    final StackTraceElement[] stackTrace;
    final long timestamp;

    public TimedStackTrace(StackTraceElement[] stackTrace, long timestamp) {
        this.stackTrace = stackTrace;
        this.timestamp = timestamp;
    }
}
