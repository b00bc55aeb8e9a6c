/*
 * Random-access list of primitive longs that also acts as a RecordSink, adding search, replace,
 * swap and removal by index.
 */
package com.fenvetra.ee.agent.util;

import java.util.RandomAccess;

public interface LongList extends RecordSink, RandomAccess
{
    int indexOfValue(long value);

    int lastIndexOfValue(long valuePos);

    int binarySearch(long valuePos);

    int contains(long valuePos);

    public void add(long value);

    void set(int index, long value);

    long replace(int i, long l);

    long getLong(int index);

    long removeAt(int index);

    void swap(int i, int j);

    boolean equals(Object obj);

    int hashCode();
}
