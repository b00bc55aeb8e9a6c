/*
 * Relays BCI listener callbacks to the single TransactionMonitorModule instance: configuration
 * data goes to configure and the engine goes to initialize, in whatever order the listener is
 * called.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.network;

import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorModule;

/**
 * Forwards BCI listener callbacks to the shared transaction monitor instance.
 */
public class TransactionMonitorBridge implements BciListener {
  /**
   * Fetched once when the bridge is created, so every callback on this bridge reaches the same
   * module instance.
   */
  private TransactionMonitorModule transactionMonitor = TransactionMonitorModule.getInstance();

  public void onConfigData(ConfigData data) {
	  transactionMonitor.configure(data);
  }

  public void onEngine(BciEngine bciEngine) {
	  transactionMonitor.initialize(bciEngine);
  }
}
