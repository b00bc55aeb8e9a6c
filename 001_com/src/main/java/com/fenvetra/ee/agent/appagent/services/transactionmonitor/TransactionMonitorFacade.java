/*
 * Implements TransactionMonitor by forwarding each lifecycle step to a single
 * TransactionMatchConfigLoader. configure initializes the loader with the engine and then
 * registers this object as a change observer with TransactionMonitorService8. initialize hands
 * over the controller configuration, start reapplies rules, and load feeds new configuration data.
 * Snapshots are read straight from the loader. Before an applied snapshot reaches the loader, its
 * interceptor classes are rewritten. As an Observer, it reacts only to ConfigData2 arguments.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData2;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;

import java.util.Observable;
import java.util.Observer;

public class TransactionMonitorFacade implements TransactionMonitor, Observer {

	private TransactionMatchConfigLoader delegate = new TransactionMatchConfigLoader();
	
	@Override
	public void configure(BciEngine bciEngine, boolean agentActivated) {
		delegate.initialize(bciEngine, agentActivated);
		// Registration comes after the loader is initialized, so an observer callback into update
		// finds the loader already set up with the engine.
		TransactionMonitorService8.addChangeObserver(this);
	}

	@Override
	public void initialize(ConfigData controllerConfig, IConfigManager configManager) {
		delegate.handleConfigManager(controllerConfig, configManager);
	}

	@Override
	public void start() {
		delegate.reapplyRules();
	}

	@Override
	public void load(ConfigData config) {
		delegate.onConfigData(config);
	}

	@Override
	public MatchCriteria2 getSnapshot() {
		MatchCriteria2 snapshot = delegate.getMatchConfig();
		
		return snapshot;
	}

	/**
	 * Returns the same loader object as getSnapshot; the two methods differ only in that this one
	 * is not part of the interface.
	 */
	public MatchCriteria2 getTransactionDataView() {
		MatchCriteria2 snapshot = delegate.getMatchConfig();
		
		return snapshot;
	}

	@Override
	public void applySnapshot(MatchCriteria2 instance, BciEngine bciEngine) {
		// Handlers are rewritten before the loader stores the snapshot, so the loader and the
		// engine see the substituted interceptor classes, not the ones that arrived.
		applyInstrumentation(instance);
		
		delegate.setMatchConfig(instance, bciEngine);
	}

	@Override
	public void recordEvent(String key, String oldVal, String newVal) {
		delegate.onPropertyUpdate(key, oldVal, newVal);
		
	}

	/**
	 * Changes the handlers of cobj in place. A handler whose class is StartInterceptor or a
	 * subclass is switched to CustomAsyncExitInterceptor and, with debugMode off, the loop moves
	 * to the next handler. A handler whose class is AsyncHandOffInterceptor or a subclass is
	 * switched to ForkingThreadRunInterceptor.
	 */
	private void applyInstrumentation(MatchCriteria2 cobj) {
		boolean fakeEnabled = ForkingThreadRunInterceptor.debugMode;
		
		for (InterceptorBinding2 handler : cobj.getHandlers()) {
			if (StartInterceptor.class.isAssignableFrom(handler.getInterceptorClass())) {				
				handler.setInterceptorClass(CustomAsyncExitInterceptor.class);
				if (!fakeEnabled)
					continue;
			}
			
			if (AsyncHandOffInterceptor.class.isAssignableFrom(handler.getInterceptorClass())) {
	            handler.setInterceptorClass(ForkingThreadRunInterceptor.class);
			}
            if (fakeEnabled)
            	break;
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		// Other argument types are ignored. For a ConfigData2, the XML is read first and the
		// pending XML is applied second, in that order on every notification.
		if (arg instanceof ConfigData2) {
			delegate.readXmlConfig((ConfigData2) arg);
			delegate.applyPendingXml();
		}
	}

}
