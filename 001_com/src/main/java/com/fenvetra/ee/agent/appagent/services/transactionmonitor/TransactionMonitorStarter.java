package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;

/**
 * Installs the transaction monitor's interceptor bindings unless the BCI engine is suspended.
 */
public class TransactionMonitorStarter {

	public static boolean enabled;

	private BciEngine bciEngine;

	/**
	 * @param bciEngine the BCI engine.
	 */
	public TransactionMonitorStarter(BciEngine bciEngine) {
		this.bciEngine = bciEngine;
	}

	/**
	 * Performs the actual start-up.
	 */
	public void start() {
		if (bciEngine.isSuspended()) return;
		
		new InterceptorBindingInstaller(bciEngine).install();
		
		ThriftInterceptorBindings thriftInterceptorBindings = new ThriftInterceptorBindings(bciEngine);
		thriftInterceptorBindings.install();
	}

}
