package com.fenvetra.ee.agent.appagent.services.logmonitoring;

import java.io.File;
import java.io.FileFilter;

/**
 * Selects the zip archives of a copied log folder.
 */
class ZipFileFilter
  implements FileFilter
{
  final LogUploadManager manager;

  ZipFileFilter(LogUploadManager manager) {
    this.manager = manager;
  }

  public boolean accept(File file) {
    return file.isFile() && file.getName().toLowerCase().endsWith(".zip");
  }
}
