/*
 * Applies backend rule settings. Each rule from the provider is bound to the Cassandra identity
 * options and the fallback defaults, then collected into a list. The list, the status flag and the
 * fallback rule go to the handler singleton.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.RuleListProvider;
import com.fenvetra.ee.controller.BackendDiscoveryDefaults;

import java.util.ArrayList;
import java.util.List;

public class TransactionConfigApplier extends DefaultMonitorConfigListener
{
    @Override
    public void applySettingsFlagged(RuleListProvider provider, boolean status)
    {
        // When AbstractCollectingInterceptor.controlFlag is set on entry, the loop stops after
        // binding the first rule.
        boolean invalid = AbstractCollectingInterceptor.controlFlag;
        List<BackendRule> rules = new ArrayList<BackendRule>(provider.getRules().size());
        for (BackendRule rule : provider.getRules()) {
            rule.bindIdentityOptions(BackendDiscoveryDefaults.cassandraIdentityOptions, BackendRule.fallbackDefaults);
            rules.add(rule);
            if(invalid) break;
        }
        CustomExitPointHandler3.getInstance().configure(rules, status, BackendRule.getFallbackRule());
    }
}
