/*
 * Log4j appender that copies each rendered log message into the snapshot recorder of the current
 * transaction. It does so only while AgentLogger forcing is both enabled and active and that
 * transaction has a snapshot with a recorder; in every other case the event is dropped.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotRecorder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.util.logging.AgentLogger;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

class AgentLogAppender extends AppenderSkeleton {

  public void close() {

  }

  public boolean requiresLayout() {
    return false;
  }

  /**
   * Calls append directly instead of going through AppenderSkeleton's doAppend, so its threshold
   * and filter checks are bypassed.
   */
  public void doAppend(LoggingEvent event) {
    append(event);
  }

  protected void append(LoggingEvent event) {
    if (AgentLogger.forceEnabled && AgentLogger.isForced()) {
      TransactionContext tx = TransactionMonitorService8.getInstance().getCurrentTransaction();
      if (tx != null && tx.hasSnapshot()) {
        SnapshotRecorder recorder = tx.getSnapshotRecorder();
        if (recorder != null) {
          recorder.record(event.getRenderedMessage());
        }
      }
    }
  }
}
