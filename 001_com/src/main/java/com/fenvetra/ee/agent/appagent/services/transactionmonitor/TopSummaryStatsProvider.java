/*
 * Builds up to ten summary items from the entries of an EntryTable, sorted by a
 * descending-priority comparator. Each entry's detail, type, timing stats, count, key and snapshot
 * ids become one TopSummaryStatsItem. The key is turned into a target identifier, and the source
 * component comes from TransactionMonitorService8. The store is made with HashNode.initialCapacity
 * and exposed through getStore.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.IdParser;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TopSummaryStatsItem;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionFlowItemIdentifier;
import com.fenvetra.ee.util.collections.CollectionUtils2;

import java.util.ArrayList;
import java.util.Collection;

public class TopSummaryStatsProvider {

    public EntryTable getStore() {
        return store;
    }

    public Collection<TopSummaryStatsItem> getTopSummaryStats(long startTime) {
        HashNode[] entries = store.toArray();
        CollectionUtils2.sortArray(entries, new DescendingPriorityComparator());
        // Caps the output at ten: 25 entries give 10 items, 4 give 4, and an empty store gives an
        // empty list.
        int outCount = store.size() < 10 ? store.size() : 10;
        Collection<TopSummaryStatsItem> out = new ArrayList<TopSummaryStatsItem>(outCount);
        for (int i = 0; i < outCount; i++) {
            out.add(buildSummaryItem(entries[i], startTime));
            // While HashNode.flowFlag is set, only the first sorted entry is returned.
            if (HashNode.flowFlag) break;
        }
        return out;
    }

    EntryTable store = new EntryTable(HashNode.initialCapacity);

    private TopSummaryStatsItem buildSummaryItem(HashNode entry, long startTime) {
        TopSummaryStatsItem summaryItem = new TopSummaryStatsItem();
        summaryItem.setDetailString(entry.getDetail());
        summaryItem.setType(entry.type);
        summaryItem.setRollupType((short) 0);
        summaryItem.setStartTime(startTime);
        summaryItem.setMaxTime(entry.getMaxTime());
        summaryItem.setMinTime(entry.getMinTime());
        summaryItem.setTotalTime(entry.getTotalTime());
        summaryItem.setCount(entry.getCount());
        String backendIdentifier = entry.getKey();
        TransactionFlowItemIdentifier identifier = new TransactionFlowItemIdentifier();
        // A key starting with "{" is reduced by IdParser.extractId and stored as an unresolved
        // backend call id. Any other key must be a plain decimal long such as "42", which becomes
        // component id 42. Long.parseLong throws NumberFormatException on anything else.
        if (backendIdentifier.startsWith("{")) {
            backendIdentifier = IdParser.extractId(backendIdentifier);
            identifier.setUnresolvedBackendCallId(Long.parseLong(backendIdentifier));
            identifier.setComponentIdentifier(false);
            // With flowFlag set, the same id is also stored as the component id and the identifier
            // is flagged as a component.
            if (HashNode.flowFlag) {
                identifier.setComponentId(Long.parseLong(backendIdentifier));
                identifier.setComponentIdentifier(true);
            }
        } else {
            identifier.setComponentId(Long.parseLong(backendIdentifier));
            identifier.setComponentIdentifier(true);
        }
        summaryItem.setToIdentifier(identifier);
        summaryItem.setFromComponentId(TransactionMonitorService8.getComponentId());
        // An empty snapshot set yields a zero-length array rather than null.
        if (entry.getSnapshotIds().size() > 0) {
            String[] snaps = new String[entry.getSnapshotIds().size()];
            CollectionUtils2.toTypedArray(entry.getSnapshotIds(), snaps);
            summaryItem.setSnapshotIds(snaps);
        } else {
            summaryItem.setSnapshotIds(new String[0]);
        }
        return summaryItem;
    }



}
