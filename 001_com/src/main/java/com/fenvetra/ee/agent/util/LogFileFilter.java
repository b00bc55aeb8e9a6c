package com.fenvetra.ee.agent.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files of a RotatingLogWriter: plain files whose name starts with its file prefix.
 */
class LogFileFilter implements FileFilter {
    final RotatingLogWriter owner;

    LogFileFilter(RotatingLogWriter owner) {
        this.owner = owner;
    }

    public boolean accept(File file) {
        return file.isFile() && file.getName().startsWith(RotatingLogWriter.getFilePrefix(owner));
    }
}
