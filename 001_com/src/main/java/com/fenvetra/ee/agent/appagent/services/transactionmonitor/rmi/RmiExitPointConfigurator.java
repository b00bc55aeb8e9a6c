/*
 * Prepares backend rules for RMI and passes them to RmiExitCallHandler.configure with the sync
 * flag unchanged. Each rule that is taken is first bound to the RMI identity options and RMI
 * properties, then added in its original order.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendRule;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.DefaultMonitorConfigListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.RuleListProvider;
import com.fenvetra.ee.controller.BackendDiscoveryDefaults;

import java.util.ArrayList;
import java.util.List;

public class RmiExitPointConfigurator extends DefaultMonitorConfigListener {
  
  @Override
  public void applySettingsFlagged(RuleListProvider rules, boolean sync) {
    List<BackendRule> rmiRules = new ArrayList<BackendRule>(rules.getRules().size());
    // When RmiFlags.oneTime is set, the loop stops after the first rule, so at most one rule is
    // passed on; an empty rule list yields an empty list.
    final boolean oneTime = RmiFlags.oneTime;
    

    for (BackendRule rule : rules.getRules()) {
      rule.bindIdentityOptions(BackendDiscoveryDefaults.rmiIdentityOptions, BackendRule.rmiProperties);
      rmiRules.add(rule);
      if (oneTime) break;
    }
    
    RmiExitCallHandler.configure(rmiRules, sync);
   
  }
}
