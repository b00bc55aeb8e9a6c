/*
 * Implements the transaction monitor lifecycle by forwarding each call to one AgentContext
 * delegate, and observes configuration changes. The configure method registers this object with
 * TransactionMonitorService8 as a change observer, after which update loads and applies
 * ConfigData2 arguments. Before a snapshot is applied, its handlers' interceptor classes are
 * rewritten.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData2;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;

import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

public class TransactionMonitorManager implements TransactionMonitor, Observer {

	private AgentContext delegate = new AgentContext();

	@Override
	public void configure(BciEngine engine, boolean activateUserDefined) {
		delegate.reconfigure(engine, activateUserDefined);
		TransactionMonitorService8.addChangeObserver(this);
	}

	@Override
	public void initialize(ConfigData configData, IConfigManager configManager) {
		delegate.bindConfigListener(configData, configManager);
	}

	@Override
	public void start() {
		delegate.reloadDefinitions();
	}

	@Override
	public void load(ConfigData backupConfigData) {
		delegate.onConfigDataChange(backupConfigData);
	}

	@Override
	public MatchCriteria2 getSnapshot() {
		return delegate.getTransactionDefinitions();
	}

	@Override
	public void applySnapshot(MatchCriteria2 defaultCriteria, BciEngine bciEngine) {
		// The rewrite runs before init so the delegate is initialized with the replaced
		// interceptor classes.
		registerEntryPoints(defaultCriteria);
		delegate.init(defaultCriteria, bciEngine);
	}

	@Override
	public void recordEvent(String bciEngineStateName, String param, String eventName) {
		delegate.onConfigChanged(bciEngineStateName, param, eventName);
	}

	// Swaps the interceptor class of matching handlers for its replacement.
	private void registerEntryPoints(MatchCriteria2 component) {
		boolean diag = IdGenerator.flag;
		// With the flag false, every handler is visited. A CustomAsyncExitInterceptor subtype
		// becomes StartInterceptor, and a ForkingThreadRunInterceptor subtype becomes
		// AsyncHandOffInterceptor.
		Iterator<InterceptorBinding2> it = component.getHandlers().iterator();
		while (it.hasNext()) {
			final InterceptorBinding2 handler = it.next();
			if (CustomAsyncExitInterceptor.class.isAssignableFrom(handler.getInterceptorClass())) {
				handler.setInterceptorClass(StartInterceptor.class);
				// Skipping the second check means a handler replaced here is not examined again.
				if (!diag) continue;
			}
			if (ForkingThreadRunInterceptor.class.isAssignableFrom(handler.getInterceptorClass())) {
				handler.setInterceptorClass(AsyncHandOffInterceptor.class);
			}

			if (diag) return;
		}
	}

	@Override
	public void update(Observable arg0, Object arg) {
		// Arguments of any other type, including null, are ignored.
		if (arg instanceof ConfigData2) {

			delegate.loadXmlConfig((ConfigData2) arg);
			// Applied only after the XML config has been loaded, so the pending state reflects
			// this change.
			delegate.applyPendingConfig();
		}
	}
}
