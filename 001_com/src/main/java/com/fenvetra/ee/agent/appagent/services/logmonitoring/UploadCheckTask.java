package com.fenvetra.ee.agent.appagent.services.logmonitoring;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

/**
 * Periodically lets the log upload manager finish the current upload operation once its time is up.
 */
class UploadCheckTask implements RunnableTask
{
  final LogUploadManager manager;

  UploadCheckTask(LogUploadManager manager) {
    this.manager = manager;
  }

  public void run() {
    manager.checkUpload();
  }
}
