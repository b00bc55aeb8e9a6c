package com.fenvetra.ee.agent.appagent.services.logmonitoring;

import java.io.File;
import java.io.FileFilter;

/**
 * Selects what is copied from the log folder into the upload folder: files only, so that the upload folder, made inside the log folder, is never copied into itself.
 */
class CopyFileFilter
  implements FileFilter
{
  final LogUploadManager manager;

  CopyFileFilter(LogUploadManager manager) {
    this.manager = manager;
  }

  public boolean accept(File file) {
    return file.isFile();
  }
}
