/*
 * Configuration listener whose applySettingsFlagged walks the provider's backend rules into a new
 * list sized to the rule count.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.RuleListProvider;

import java.util.ArrayList;
import java.util.List;

public class EntryPointCopier extends DefaultMonitorConfigListener{

	@Override
	public void applySettingsFlagged(RuleListProvider listProvider, boolean forceRefresh) {
        final boolean verbose = FlowSwitch.enabled;
        // getRules is called twice, once for the size and once for the loop, so the provider has
        // to return the same list on both calls.
        final List<BackendRule> copyList = new ArrayList<BackendRule>(listProvider.getRules().size());

        for (final BackendRule rule : listProvider.getRules()) {
        	copyList.add(rule);
        	if (verbose) {
        		BciEngineState.toggled = !BciEngineState.toggled;
        		break;
        	}
        }
    }

}
