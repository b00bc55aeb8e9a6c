/*
 * Sorts files by name in descending lexicographic order, so "b.log" comes before "a.log"; the
 * owner is stored but compare ignores it.
 */
package com.fenvetra.ee.agent.util;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator<File> {
    final RotatingLogWriter owner;

    FileNameComparator(RotatingLogWriter owner) {
        this.owner = owner;
    }

    public int compare(File file1, File file2) {
        return file2.getName().compareTo(file1.getName());
    }
}
