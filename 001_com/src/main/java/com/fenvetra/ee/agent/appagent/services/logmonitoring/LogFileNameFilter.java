/*
 * A file filter for the log upload manager that accepts the files whose names begin with a fixed
 * prefix, worked out once when the class loads.
 */
package com.fenvetra.ee.agent.appagent.services.logmonitoring;

import java.io.File;
import java.io.FileFilter;

class LogFileNameFilter
  implements FileFilter
{
  final LogUploadManager manager;
  private static final String prefix;

  // Decodes the obfuscated prefix with a five-character repeating XOR key.
  static
  {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 112;
          break;
        case 1:
          key = 97;
          break;
        case 2:
          key = 106;
          break;
        case 3:
          key = 52;
          break;
        default:
          key = 47;
          break;
      }
      chars[i] = ((char)(chars[i] ^ key));
    }
    // Interning gives every filter instance the same shared prefix string.
    prefix = new String(chars).intern();
  }

  LogFileNameFilter(LogUploadManager manager) {
    this.manager = manager;
  }

  public boolean accept(File file) {
    // Only the name is tested, case-sensitively, so a directory whose name has the prefix is
    // accepted too.
    return file.getName().startsWith(prefix);
  }
}
