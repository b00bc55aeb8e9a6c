package com.fenvetra.ee.agent.appagent.services.logmonitoring;

import java.io.File;
import java.io.FileFilter;

/**
 * Selects the folders of the agent's configuration folder whose content goes into the archive.
 */
class ContainerFileFilter
  implements FileFilter
{
  final LogUploadManager manager;

  ContainerFileFilter(LogUploadManager manager) {
    this.manager = manager;
  }

  public boolean accept(File file) {
    return file.isDirectory();
  }
}
