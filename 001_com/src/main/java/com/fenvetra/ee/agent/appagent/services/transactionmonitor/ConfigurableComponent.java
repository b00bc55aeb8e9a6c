/*
 * Contract for a transaction-monitor component that is configured from ConfigData and the config
 * manager, receives rule lists from a RuleListProvider (with or without a flush flag), is attached
 * to the bci engine and snapshot service, and can be reset, switched on or off, and asked whether
 * it is active.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.RuleListProvider;

public interface ConfigurableComponent {
	public void configure(ConfigData cfg, IConfigManager configManager);

	public void applySettingsFlagged(RuleListProvider provider,
	    boolean flush);

	public void applySettings(RuleListProvider provider);

	/**
	 * @param engine
	 *            The bci engine
	 * @param ss
	 *            The snapshot service
	 */
	public void attach(BciEngine engine,
	    SnapshotService ss);

	public void reset();

	public void setEnabled(boolean enabled);

	public boolean isActive();
}
