package com.fenvetra.ee.agent.util;

public interface TaskCallback {
  /** Perform an action once the task is invoked by the scheduler. */
  void execute();
}
