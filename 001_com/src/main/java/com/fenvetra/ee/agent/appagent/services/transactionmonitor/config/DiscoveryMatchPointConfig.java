package com.fenvetra.ee.agent.appagent.services.transactionmonitor.config;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ExcludeRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MatchPointDiscoveryConfig;

import java.util.Set;

/**
 * Discovery config of the servlet-like entry points: besides the exclude rules it holds the resource
 * names that are not to be discovered.
 */
public class DiscoveryMatchPointConfig extends MatchPointDiscoveryConfig {
    private static final long serialVersionUID = 1L;

    private Set<String> names;

    public DiscoveryMatchPointConfig() {
    }

    public DiscoveryMatchPointConfig(boolean enabled, NamingScheme namingScheme, ExcludeRule[] excludes) {
        super(enabled, namingScheme, excludes);
    }

    public Set<String> getNames() {
        return names;
    }

    public void setNames(Set<String> names) {
        this.names = names;
    }
}
