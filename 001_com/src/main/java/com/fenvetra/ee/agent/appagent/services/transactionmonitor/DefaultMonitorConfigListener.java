/*
 * A ConfigurableComponent whose configure, apply, attach and reset hooks do nothing, so it changes
 * no rule lists and attaches nothing to the engine. Its only state is the enabled flag, which
 * setEnabled writes and isActive reads back.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.RuleListProvider;

public class DefaultMonitorConfigListener implements ConfigurableComponent {

    /**
     * Starts true, so a new listener reports active until setEnabled(false) is called.
     */
    private boolean enabled = true;

    @Override
    public void configure(ConfigData configStore, IConfigManager oppConfigManager) {
    }

    @Override
    public void applySettingsFlagged(RuleListProvider ruleListProvider, boolean flag) {
    }

    @Override
    public void applySettings(RuleListProvider ruleListProvider) {
    }

    @Override
    public void attach(BciEngine engine, SnapshotService snapshotService) {
    }

    @Override
    public void reset() {
    }

    public void setEnabled(boolean enable){
    	this.enabled = enable;
    }
    
    @Override
    public boolean isActive() {
        return enabled;
    }

}
