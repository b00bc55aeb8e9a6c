/*
 * Snapshot strategy for the in-flight slow-session policy: a transaction gets a snapshot exactly
 * when its context reports a slow session, stamped with that session's timestamp, and
 * configuration is ignored.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.rest.controller.request.BTConfigurations;

public class SlowSessionSnapshotStrategy implements SnapshotStrategy {
    public SnapshotPolicy getPolicy2() {
        return SnapshotPolicy.INFLIGHT_SLOW_SESSION;
    }

    public void configure(BTConfigurations configs) {
    }

    /**
     * The second argument is not used; the decision rests only on the context.
     */
    public SnapshotDecision shouldSnapshot(TransactionContext context, long txId) {
        if (context.isInSlowSession()) {
            return new SnapshotDecision(true, context
                    .getSlowSessionTimestamp());
        }
        return SnapshotDecision.DISABLED;
    }
}
