/*
 * Defines the transaction monitor service. It is initialized from configuration data and a config
 * manager, bound to a BCI engine and a snapshot service, and then given transaction configs and
 * service endpoint definitions to add or remove. Adding or removing a config may fail with
 * ConfigException. It also exposes a discovery service, enabled and active flags, and a reset.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionConfig;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointDefinition;

import java.util.List;

public abstract interface TransactionMonitorService extends TransactionMonitorBase
{
  public abstract void initialize(ConfigData configData, IConfigManager configManager);

  public abstract TransactionDiscoveryService getTransactionState();

  public abstract void addConfig(TransactionConfig config)
    throws ConfigException;

  public abstract void removeConfig(TransactionConfig config)
    throws ConfigException;

  public abstract boolean isEnabled4();

  public abstract void bindContext(BciEngine bciEngine, SnapshotService snapshotService);

  public abstract void reset();

  public abstract void addEndpoints(List<ServiceEndpointDefinition> endpoints);

  public abstract void removeEndpoints(List<ServiceEndpointDefinition> endpoints);

  public abstract boolean isActive();
}
