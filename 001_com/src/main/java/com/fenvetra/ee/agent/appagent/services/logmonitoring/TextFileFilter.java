package com.fenvetra.ee.agent.appagent.services.logmonitoring;

import java.io.File;
import java.io.FileFilter;

/**
 * Selects the text files of a copied log folder.
 */
class TextFileFilter
  implements FileFilter
{
  final LogUploadManager manager;

  TextFileFilter(LogUploadManager manager) {
    this.manager = manager;
  }

  public boolean accept(File file) {
    return file.isFile() && file.getName().toLowerCase().endsWith(".txt");
  }
}
