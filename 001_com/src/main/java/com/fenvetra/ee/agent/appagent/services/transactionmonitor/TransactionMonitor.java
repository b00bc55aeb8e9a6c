/*
 * Contract for a transaction monitor: it is configured with a BciEngine, initialized from
 * configuration, started and reloaded, and it exports or applies its match criteria as a
 * MatchCriteria2 snapshot.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;

public interface TransactionMonitor
{
  void configure(BciEngine bciEngine, boolean enabled);

  void initialize(ConfigData configData, IConfigManager configManager);

  void start();

  void load(ConfigData configData);

  MatchCriteria2 getSnapshot();

  void applySnapshot(MatchCriteria2 matchCriteria, BciEngine bciEngine);

  /**
   * Records a named value under a key for a service.
   */
  void recordEvent(String serviceName, String key, String value);
}
