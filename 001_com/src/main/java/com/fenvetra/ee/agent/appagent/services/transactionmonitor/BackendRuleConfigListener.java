/*
 * Binds every rule from the provider with the Thrift identity options and the type defaults, then
 * passes the whole list, the backtracing flag and the default rule to the shared
 * EndpointExitCallResolver. When the BCI engine is enabled, it also advances the shared pass
 * counter on EndpointIdentifier.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.RuleListProvider;
import com.fenvetra.ee.controller.BackendDiscoveryDefaults;

import java.util.ArrayList;
import java.util.List;

public class BackendRuleConfigListener extends DefaultMonitorConfigListener
{

  @Override
  public void applySettingsFlagged (RuleListProvider ruleListProvider, boolean backtracing)
  {
    int passCount = EndpointIdentifier.passCounter;
    // The list is presized to the provider's rule count, so each bound rule is added without the
    // list growing.
    List<BackendRule> backendRuleList = new ArrayList<BackendRule> (ruleListProvider.getRules ().size ());
    for (BackendRule backendRule : ruleListProvider.getRules ())
    {
      backendRule.bindIdentityOptions (BackendDiscoveryDefaults.thriftIdentityOptions, BackendRule.typeDefaults);
      backendRuleList.add (backendRule);
      if (passCount != 0) continue;
    }

    // The resolver is configured only after the loop, so it never sees a list in which some rules
    // are still unbound.
    EndpointExitCallResolver.getInstance ()
        .configure (backendRuleList, backtracing, BackendRule.getDefaultRule ());
    if (BciEngineState.enabled)
    {
      // The counter is bumped only when the engine is enabled, so a stored 2 becomes 3; otherwise
      // it is left as it was.
      passCount++;
      EndpointIdentifier.passCounter = passCount;
    }
  }
}
