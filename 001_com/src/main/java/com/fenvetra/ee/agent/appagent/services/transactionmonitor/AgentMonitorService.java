/*
 * Connects the abstract transaction monitor lifecycle to a TransactionMonitorConfigurator
 * delegate, which does the instrumentation work. initialize passes the raw configuration to the
 * delegate. doInitialize later gives it the BCI engine, the snapshot service, the current
 * match-point config and the service endpoints, then starts it. Each removal first lets the base
 * class update its own state. If the monitor is still active, the removal then sends the refreshed
 * config or endpoint list to the delegate and restarts it.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ClassNamerFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionConfig;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointDefinition;
import com.fenvetra.ee.DefaultRuleResolver;
import com.fenvetra.ee.RuleResolver;
import org.apache.log4j.Logger;

import java.util.List;

/**
 * Transaction monitor that delegates much of the work to {@link TransactionMonitorConfigurator}.
 */
public class AgentMonitorService extends AbstractTransactionMonitor {
	private static final Logger logger = Logger.getLogger(decode(encode("")));
	private static final String agentName = decode(encode(""));

	//delegate that applies the configuration
	TransactionMonitorConfigurator delegate = new TransactionMonitorConfigurator();

	@Override
	protected RuleResolver getConfigSource() {
		return new DefaultRuleResolver();
	}

	@Override
	protected ClassNamerFactory getEntryPointSettings()
	{
		return new ConfigLookupImpl();
	}
	
	@Override
	protected String getConfigName() {
		return agentName;
	}
	
	@Override
	public void initialize(ConfigData config, IConfigManager configManager) 
	{
		delegate.configure(config, configManager);
	}

	@Override
	public void removeConfig(TransactionConfig transactionConfig) throws ConfigException {
		super.removeConfig(transactionConfig);
		
		//reactivate delegate
		if(isActive()) {
			// The config is read only after super.removeConfig has applied the removal; doing it
			// the other way round would give the delegate the old config.
			delegate.setConfig(getMatchPointConfig());
			delegate.start();
		}
	}

	@Override
	public void removeEndpoints(List<ServiceEndpointDefinition> endpoints) {
		super.removeEndpoints(endpoints);
		
		//reactivate delegate
		if(isActive()) {
			delegate.setEndpoints(getServiceEndpoints());
			delegate.start();
		}
	}

	@Override
	public void doInitialize(BciEngine bciEngine, SnapshotService snapshotService)
    {
		delegate.initialize(bciEngine, snapshotService, getMatchPointConfig(), getServiceEndpoints());
		delegate.start();
	}

	//sets the entry point
	@Override
	protected void initializeConfig() 
	{
    	entryPointHolder.setValue(new ExecutionResult(monitorContext));
	}

	@Override
	public void reset() 
	{
		// Always throws, so callers must not invoke reset on this monitor.
		throw new UnsupportedOperationException();
	}

	// first step of unmasking a string constant
	private static char[] encode(String s) {
		// toCharArray returns a new array, so decode may overwrite it in place; only a
		// one-character string gets this extra XOR, and longer ones pass through unchanged.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x53;
		}
		return chars;
	}

	// reverses the XOR masking of a string constant
	private static String decode(char[] chars) {
		// Each character is XORed with one of five keys picked by its index modulo 5, so the key
		// cycle repeats every five characters; interning makes equal results share one String
		// instance.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 120;
					break;
				case 1:
					key = 91;
					break;
				case 2:
					key = 38;
					break;
				case 3:
					key = 121;
					break;
				default:
					key = 83;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
