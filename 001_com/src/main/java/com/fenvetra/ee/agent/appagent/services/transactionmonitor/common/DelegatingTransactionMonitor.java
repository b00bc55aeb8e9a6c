/*
 * Implements TransactionMonitor by forwarding lifecycle calls to a TransactionMonitorConfigurator
 * built from the engine and runtime given to the constructor. configure runs initialize,
 * initialize hands over the config data and manager, start starts the delegate, and load passes
 * the config data on as ready. The snapshot methods and recordEvent do nothing, and getSnapshot
 * returns null.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MatchCriteria2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitor;

public class DelegatingTransactionMonitor implements TransactionMonitor {
    private TransactionMonitorConfigurator delegate;

    public DelegatingTransactionMonitor(BciEngine bciEngine, AgentRuntime agentRuntime) {
        delegate = new TransactionMonitorConfigurator(bciEngine, agentRuntime);
    }

    /**
     * Both arguments are ignored; the delegate keeps the engine it received at construction.
     */
    public void configure(BciEngine bciEngine, boolean isFastBCI) {
        delegate.initialize();
    }

    public void initialize(ConfigData configData, IConfigManager configManager) {
        delegate.onConfigPropertiesLoaded(configData, configManager);
    }

    public void start() {
        delegate.start();
    }

    public void load(ConfigData configData) {
        delegate.onConfigReady(configData);
    }

    public MatchCriteria2 getSnapshot() {
        return null;
    }

    public void applySnapshot(MatchCriteria2 matchCriteria, BciEngine bciEngine) {
    }

    public void recordEvent(String orgId, String appId, String uuid) {

    }
}
