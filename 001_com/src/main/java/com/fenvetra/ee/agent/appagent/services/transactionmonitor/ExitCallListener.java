/*
 * Read-only access to exit-call metrics: sync and async counts with total and self durations,
 * socket read and write counts, times and byte totals, plus two boolean checks.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public interface ExitCallListener {
   int getSyncCount();

   long getSyncDuration();

   long getSyncSelfDuration();

   int getAsyncCount();

   long getAsyncDuration();

   long getAsyncSelfDuration();

   boolean hasRecordedCalls();

   boolean hasSocketMetrics();

   int getSocketReadCount();

   long getSocketReadTime();

   long getSocketReadBytes();

   int getSocketWriteCount();

   long getSocketWriteTime();

   long getSocketWriteBytes();
}
