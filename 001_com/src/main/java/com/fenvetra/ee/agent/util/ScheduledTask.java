package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.javaspecific.RunnableTask;
import org.apache.log4j.Logger;

/** A named task that works off its pending items in batches, one batch per run. */
public abstract class ScheduledTask implements RunnableTask {

  protected String name;

  public abstract Logger getLogger();

  /** Reads the batch size anew before each run. */
  protected abstract void refreshBatchSize();

  public abstract boolean isEmpty();

  public abstract void runOnce();

  public void run() {
    refreshBatchSize();
    if (!isEmpty()) {
      runOnce();
    }
  }
}
