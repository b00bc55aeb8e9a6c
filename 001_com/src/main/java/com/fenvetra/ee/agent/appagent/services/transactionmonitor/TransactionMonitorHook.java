/*
 * Joins transaction demarcation and lifecycle callbacks with configuration, engine and context
 * handling in one contract for a transaction monitor. Configuration arrives through onConfigLoaded
 * and onConfigEvent, and the engine arrives through onEngineReady. Transactions are tracked by
 * TransactionKey: keys are bound to and unbound from any context object, found again by that
 * object, and resumed. Priority and state are plain ints.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.appdynamics.apm.appagent.api.ITransactionDemarcator;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.XmlConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionKey;

import java.util.Map;

public abstract interface TransactionMonitorHook extends
		ITransactionDemarcator, LifecycleListener {
	public abstract CorrelationRegistry getCollector();

	public abstract void onConfigLoaded(ConfigData config,
			IConfigManager configManager);

	public abstract void onConfigEvent(XmlConfigData config);

	public abstract void onEngineReady(BciEngine engine);

	public abstract void reset();

	public abstract MatchCriteria2 getTransactionContext();

	public abstract int getState();

	public abstract int getPriority();

	/**
	 * attachContext and detachContext both take a context object and a key and return a key.
	 * findContext looks up a key from the context object alone.
	 */
	public abstract TransactionKey attachContext(Object contextObject, TransactionKey txKey);

	public abstract TransactionKey detachContext(Object contextObject, TransactionKey txKey);

	public abstract TransactionKey findContext(Object contextObject);

	/**
	 * This pairs with getMetadata, which takes the same kind of context object and returns a
	 * String.
	 */
	public abstract void setMetadata(Object contextObject, String txId);

	public abstract String getMetadata(Object contextObject);

	public abstract TransactionKey resumeTransaction(TransactionKey txKey);

	public abstract boolean addThreadToTransaction(TransactionKey txKey, String id,
			Map<String, String> props);

	public abstract void registerAgentCall(String propName, String propValue);

	public abstract void registerTransaction(TransactionContext tx);

	/** A transaction's key is renamed from oldName to newName: what is tracked under the old name moves to the new. */
	public abstract void rename(String oldName, String newName);
}
