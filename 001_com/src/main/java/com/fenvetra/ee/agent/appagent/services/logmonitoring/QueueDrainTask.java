/*
 * Task that drains the owning monitor's snapshot queue, handing each polled snapshot to the
 * owner's processSnapshot. It does nothing when the owner reports itself stopped or suspended.
 */
package com.fenvetra.ee.agent.appagent.services.logmonitoring;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

class QueueDrainTask implements RunnableTask {
  final AbstractThreadDumpMonitor owner;

  private QueueDrainTask(AbstractThreadDumpMonitor rpcService) {
    this.owner = rpcService;
  }

  public void run() {
    // When LogUploadManager.tempCounter is nonzero at the start of run, the loop handles at most
    // one snapshot.
    boolean stopEarly = LogUploadManager.tempCounter != 0;
    if (AbstractThreadDumpMonitor.isStopped(this.owner)) {
      return;
    }
    if (AbstractThreadDumpMonitor.isSuspended(this.owner)) {
      return;
    }
    while (!AbstractThreadDumpMonitor.getSnapshotQueue(owner).isEmpty()) {
      ThreadSnapshot snapshot = (ThreadSnapshot)AbstractThreadDumpMonitor.getSnapshotQueue(owner).poll();
      // The null check skips processing whenever poll yields no element.
      if (snapshot != null) {
        this.owner.processSnapshot(snapshot);
      }
      if (stopEarly) break;
    }
  }

  QueueDrainTask(AbstractThreadDumpMonitor rpcService, DrainTaskAccessTag tag) {
    this(rpcService);
  }
}
