package com.fenvetra.ee.agent.appagent.services.logmonitoring;

import java.io.File;
import java.io.FileFilter;

/**
 * Selects the log files of a copied log folder, the current and the rolled ones (name.log, name.log.1 ...).
 */
class LogFileFilter
  implements FileFilter
{
  final LogUploadManager manager;

  LogFileFilter(LogUploadManager manager) {
    this.manager = manager;
  }

  public boolean accept(File file) {
    return file.isFile() && file.getName().toLowerCase().contains(".log");
  }
}
