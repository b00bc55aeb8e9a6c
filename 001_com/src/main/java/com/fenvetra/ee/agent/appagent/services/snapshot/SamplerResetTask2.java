/*
 * Runs every 60 seconds on the schedule set by TimeBasedSnapshotManager and zeroes that manager's
 * snapshot counter, reopening its allowance of ten.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

class SamplerResetTask2
  implements RunnableTask
{
  private TimeBasedSnapshotManager owner;

  SamplerResetTask2(TimeBasedSnapshotManager sampler)
  {
    this.owner = sampler;
  }

  public void run() {
    TimeBasedSnapshotManager.getCounter(this.owner).setValue(0);
  }
}
