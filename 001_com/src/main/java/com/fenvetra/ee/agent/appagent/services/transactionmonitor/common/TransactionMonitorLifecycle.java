/*
 * Declares the three lifecycle steps of a transaction monitor: initialize it with the BCI engine
 * and snapshot service, configure it from config data, then start it.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;

public interface TransactionMonitorLifecycle {
    void initialize(BciEngine bciEngine, SnapshotService snapshotService);

    void configure(ConfigData configData, IConfigManager configManager);

    void start();
}
