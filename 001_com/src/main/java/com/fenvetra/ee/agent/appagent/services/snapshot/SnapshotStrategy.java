/*
 * Contract for per-transaction snapshot policies: each reports its SnapshotPolicy, takes
 * transaction configuration through configure, and answers shouldSnapshot per context and btId.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.rest.controller.request.BTConfigurations;

public interface SnapshotStrategy {

    SnapshotPolicy getPolicy2();

    void configure(BTConfigurations config);

    SnapshotDecision shouldSnapshot(TransactionContext context2, long btId);
}
