package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.spi.SliceProvider;

/** Utility class to manage a recurring regularly scheduled task. */
class PeriodicTask implements RunnableTask {

  private final SliceProvider scheduler;
  private final TaskCallback callback;
  private PendingResult future;

  /**
   * Constructor.
   * @param scheduler the task scheduler that runs this task
   * @param callback optional callback to be invoked when the task is run; can be null
   */
  PeriodicTask(SliceProvider scheduler, TaskCallback callback) {
    this.scheduler = scheduler;
    this.callback = callback;
  }

  public void run() {
    AbstractCache.expireAll();
    if (callback != null) {
      callback.execute();
    }
  }

  /** Cancels the pending run, if any, and schedules the task anew. */
  void cancel() {
    if (future != null) {
      future.cancel(false);
      schedule();
    }
  }

  void schedule() {
    future = scheduler.getSlice(this, AbstractCache.globalTtl, AbstractCache.globalTtl, AgentTimeUnit.SECONDS);
  }
}
