/*
 * Loads the configuration directory for the owning manager and, when that succeeds, flushes the
 * manager's tracker with doFlush(false, true). On failure the same instance reschedules itself
 * after 60 seconds, so one task makes at most 11 attempts: the first run plus 10 retries.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.AgentTimeUnit;

class CleanupTask implements RunnableTask {

    int retries;

    final HotspotSnapshotManager owner;

    CleanupTask(HotspotSnapshotManager owner) {
        this.owner = owner;
        this.retries = 0;
    }

    @Override
    public void run() {
        boolean loaded = new XmlConfigLoader().loadConfigDir(owner);

        if (loaded) {
            HotspotSnapshotManager.trackerOf(owner).doFlush(false, true);
        } else if (retries < 10) {
            ++retries;
            ConfigurationRegistry.getScheduler().getSliceSince(this, 60L, AgentTimeUnit.SECONDS);
        }
    }
}
