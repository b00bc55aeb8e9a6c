/*
 * Prunes a two-level map of snapshot exit calls in place, judging each call with
 * TransactionSnapshotCollector.shouldRemove.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Removes snapshot exit calls that are marked for removal.
 */
public class SnapshotExitCallFilter {

    public static ArrayList<String> collectNames(Map<String, Map<String, SnapshotExitCall>> exitcalls) {
        return null;
    }

    /**
     * Walks every inner map and drops each call for which shouldRemove returns true. Removing
     * through the iterator lets entries go while the walk is still in progress, so the inner maps
     * must support removal through their value views.
     */
    public static void removeFiltered(Map<String, Map<String, SnapshotExitCall>> exitcalls, List<String> exitCallNamesToExclude) {
        for (Map<String, SnapshotExitCall> exitPoints : exitcalls.values()) {
            for (Iterator<SnapshotExitCall> iterator = exitPoints.values().iterator(); iterator.hasNext();) {
                if (TransactionSnapshotCollector.shouldRemove(iterator.next()))
                    iterator.remove();
            }
        }
    }
}
