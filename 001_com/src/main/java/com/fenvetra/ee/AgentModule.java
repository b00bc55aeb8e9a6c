package com.fenvetra.ee;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.MatchPointDefinitionList;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;

/**
 * A part of the transaction monitor with its own lifecycle: initialized with the configuration, started with
 * the engine and match point configuration, installed, and reconfigured on change. Each step does nothing
 * unless the module overrides it.
 */
public abstract class AgentModule {

    public void initialize(ConfigData config, IConfigManager configManager) {
    }

    public void start(BciEngine engine, SnapshotService snapshotService, TransactionMatchPointConfig config,
                      MatchPointDefinitionList endpointConfig) {
    }

    public void install() {
    }

    public void reconfigure(TransactionMatchPointConfig config) throws ReportingException {
    }
}
