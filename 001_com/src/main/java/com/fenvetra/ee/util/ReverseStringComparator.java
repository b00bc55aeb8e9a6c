/*
 * Orders strings in descending natural order, so sorted maps built with it iterate from the
 * largest key; it holds the ZipArchiver that creates it.
 */
package com.fenvetra.ee.util;

import java.util.Comparator;

class ReverseStringComparator implements Comparator<String> {

    final ZipArchiver archiver;

    private ReverseStringComparator(ZipArchiver archiver) {
        this.archiver = archiver;
    }

    @Override
    public int compare(String o1, String o2) {
        return o2.compareTo(o1);
    }

    ReverseStringComparator(ZipArchiver archiver, ConstructorMarker marker) {
        this(archiver);
    }

}
