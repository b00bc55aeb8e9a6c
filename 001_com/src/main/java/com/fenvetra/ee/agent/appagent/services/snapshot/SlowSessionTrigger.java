package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.rest.controller.request.BTConfigurations;

/**
 * While its property is on, takes a snapshot of each transaction that goes on with a diagnostic session begun
 * upstream, so that the session has this tier's part too.
 */
public class SlowSessionTrigger implements SnapshotStrategy, ConfigChangeListener {
    private volatile boolean enabled;

    public SlowSessionTrigger(boolean enabled) {
        this.enabled = enabled;
    }

    public SnapshotPolicy getPolicy2() {
        return SnapshotPolicy.DIAGNOSTIC_SESSION;
    }

    public void configure(BTConfigurations config) {
    }

    public SnapshotDecision shouldSnapshot(TransactionContext context, long btId) {
        if (enabled && context.isInDiagnosticSession()) {
            return new SnapshotDecision(true, SnapshotTimestamps.forced());
        }
        return SnapshotDecision.DISABLED;
    }

    public void onConfigChanged(String type, String key, String value) {
        enabled = Boolean.parseBoolean(value);
    }
}
