/*
 * Reacts to monitor configuration by preparing backend rules for web-service calls and passing
 * them to the exit-call side. It binds the web-service identity options and properties onto each
 * rule from the provider and collects the rules in a new list. It then passes that list, with the
 * cs flag, first to BaseWebServiceExitCall.refreshDiscovery and then to
 * WebServiceExitInterceptor.configure.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.controller.BackendDiscoveryDefaults;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendRule;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.WebServiceExitInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.DefaultMonitorConfigListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.RuleListProvider;

import java.util.ArrayList;
import java.util.List;

public class WebServiceTransactionConfigurer extends DefaultMonitorConfigListener {
    @Override
    public void applySettingsFlagged(RuleListProvider configurator, boolean cs) {
        boolean verbose = BaseWebServiceExitCall.verbose;

        // The list is presized to the provider's rule count. With no rules, both downstream calls
        // still run and receive an empty list.
        List<BackendRule> configuredRules = new ArrayList<BackendRule>(configurator.getRules().size());
        for (BackendRule ruleDefinition : configurator.getRules()) {
            ruleDefinition.bindIdentityOptions(BackendDiscoveryDefaults.webServiceIdentityOptions, BackendRule.webServiceProperties);
            configuredRules.add(ruleDefinition);
            if (verbose) {
                break;
            }
        }
        // Discovery is refreshed before the exit interceptor is configured, and both receive the
        // same list instance.
        BaseWebServiceExitCall.refreshDiscovery(configuredRules, cs);
        WebServiceExitInterceptor.configure(configuredRules, cs);
    }
}
