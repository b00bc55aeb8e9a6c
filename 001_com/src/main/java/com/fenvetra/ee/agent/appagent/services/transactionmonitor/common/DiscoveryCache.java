package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The entry points the detectors discovered (no configured rule) but could not register while the registry held
 * as many business transactions as its limit; one registered after all is dropped. At most as many are kept as the
 * registry keeps ignored entry points.
 */
public class DiscoveryCache {
    private static final int MAX_ENTRIES = 2000;
    private final Set<EntryPointInfo> rejected = Collections.newSetFromMap(new ConcurrentHashMap<EntryPointInfo, Boolean>());

    public void markRejected(String name, TransactionEntryPointType type, boolean discovered) {
        if (discovered && rejected.size() < MAX_ENTRIES) {
            rejected.add(new EntryPointInfo(name, type, TransactionMonitorService8.getComponentId()));
        }
    }

    public void markAccepted(String name, TransactionEntryPointType type, boolean discovered) {
        rejected.remove(new EntryPointInfo(name, type, TransactionMonitorService8.getComponentId()));
    }

    public int getRejectedCount() {
        return rejected.size();
    }
}
