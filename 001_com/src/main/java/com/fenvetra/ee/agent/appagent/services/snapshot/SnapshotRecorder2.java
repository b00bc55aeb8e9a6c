/*
 * A recorder contract that stores a transaction's segment ids and an integer status against its
 * TransactionContext.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;

import java.util.List;

public interface SnapshotRecorder2 {
    void recordSegmentIds(TransactionContext transaction, List<Long> segmentIds);

    void recordStatus(TransactionContext transaction, int status);
}
