package com.fenvetra.ee.agent.appagent.services.bciengine.network;

import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.IoStreamInstrumentation;

/**
 * Forwards BCI listener callbacks to the shared transaction monitor instance.
 */
public class TransactionMonitorBridge implements BciListener {
  private IoStreamInstrumentation transactionMonitor = IoStreamInstrumentation.getInstance();

  public void onConfigData(ConfigData data) {
	  transactionMonitor.forwardData(data);
  }

  public void onEngine(BciEngine bciEngine) {
	  transactionMonitor.forwardEvent(bciEngine);
  }
}
