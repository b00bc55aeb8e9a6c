package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;

/**
 * A part of transaction monitoring that reads its settings, attaches to the engine and installs its rules.
 */
public interface TransactionListener {

    void configure(ConfigData configData, IConfigManager configManager);

    void attach(BciEngine engine, SnapshotService snapshotService);

    void install();
}
