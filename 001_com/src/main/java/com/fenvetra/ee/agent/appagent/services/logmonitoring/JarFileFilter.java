package com.fenvetra.ee.agent.appagent.services.logmonitoring;

import java.io.File;
import java.io.FileFilter;

/**
 * Selects the jar files of a copied log folder.
 */
class JarFileFilter
  implements FileFilter
{
  final LogUploadManager manager;

  JarFileFilter(LogUploadManager manager) {
    this.manager = manager;
  }

  public boolean accept(File file) {
    return file.isFile() && file.getName().toLowerCase().endsWith(".jar");
  }
}
