package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;

/**
 * A part of the JMS and RabbitMQ monitoring that reads its settings and binds its interceptors.
 */
public interface TransactionMonitorHook {

    void configure(ConfigData configData, IConfigManager configManager);

    void attach(BciEngine engine, SnapshotService snapshotService);
}
