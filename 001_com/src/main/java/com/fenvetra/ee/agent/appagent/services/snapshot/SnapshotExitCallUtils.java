/*
 * Helpers for SnapshotExitCall collections: an in-place sort that puts the longest calls first,
 * and checks for whether a map is a ChainedHashMap.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.util.collections.ChainedHashMap;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SnapshotExitCallUtils
{
    private static final Comparator<SnapshotExitCall> BY_TIME_TAKEN = new TimeTakenComparator();

    /**
     * Sorts the list in place in descending time taken, using TimeTakenComparator.
     */
    static void sortByTimeTaken(List<SnapshotExitCall> list)
    {
        Collections.sort(list, BY_TIME_TAKEN);
    }

    public static boolean isDecoratedMap(Map<String, SnapshotExitCall> map)
    {
        return map instanceof ChainedHashMap;
    }

    public static boolean isNestedDecoratedMap(Map<String,Map<String,SnapshotExitCall>> map)
    {
        return map instanceof ChainedHashMap;
    }
}
