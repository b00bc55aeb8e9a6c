package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BusinessTransaction2;

import java.util.List;

public interface SnapshotRecorder2 {
    void recordSegmentIds(BusinessTransaction2 transaction, List<Long> segmentIds);

    void recordStatus(BusinessTransaction2 transaction, int status);
}
