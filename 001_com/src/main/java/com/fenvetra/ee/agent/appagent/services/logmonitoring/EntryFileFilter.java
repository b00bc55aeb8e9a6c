package com.fenvetra.ee.agent.appagent.services.logmonitoring;

import java.io.File;
import java.io.FileFilter;

/**
 * Selects the archive entries of the folders the kernel adds: plain files.
 */
class EntryFileFilter
  implements FileFilter
{
  final LogUploadManager manager;

  EntryFileFilter(LogUploadManager manager) {
    this.manager = manager;
  }

  public boolean accept(File file) {
    return file.isFile();
  }
}
