package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.appdynamics.apm.appagent.api.ITransactionDemarcator;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData2;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionKey;

import java.util.Map;

public abstract interface TransactionMonitorHook extends
		ITransactionDemarcator, LifecycleListener {
	public abstract CorrelationRegistry getCollector();

	public abstract void initialize(ConfigData config,
			IConfigManager configManager);

	public abstract void configure(ConfigData2 config);

	public abstract void setEngine(BciEngine engine);

	public abstract void reset();

	public abstract MatchCriteria2 getTransactionContext();

	public abstract int getState();

	public abstract int getPriority();

	public abstract TransactionKey bindKey(Object contextObject, TransactionKey txKey);

	public abstract TransactionKey unbindKey(Object contextObject, TransactionKey txKey);

	public abstract TransactionKey findKey(Object contextObject);

	public abstract void tagKey(Object contextObject, String txId);

	public abstract TransactionKey resolveKey(TransactionKey txKey);

	public abstract boolean matchesKey(TransactionKey txKey, String id,
			Map<String, String> props);

	public abstract void setProperty(String propName, String propValue);

	public abstract void setTransaction(BusinessTransaction2 tx);
}
