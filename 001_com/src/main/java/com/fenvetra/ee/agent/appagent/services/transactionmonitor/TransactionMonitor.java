package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;

public interface TransactionMonitor
{
  void configure(BciEngine paramBciEngine, boolean paramBoolean);

  void initialize(ConfigData paramConfigData, IConfigManager paramIConfigManager);

  void start();

  void load(ConfigData paramConfigData);

  MatchCriteria2 getSnapshot();

  void applySnapshot(MatchCriteria2 paramMatchCriteria2, BciEngine paramBciEngine);

  void recordEvent(String paramString1, String paramString2, String paramString3);
}
