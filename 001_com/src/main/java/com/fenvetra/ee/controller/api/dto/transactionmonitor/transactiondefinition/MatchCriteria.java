/*
 * Serializable pair of a discovery naming config and a custom match point definition, each stored
 * by reference and null until set; BusinessTransaction holds one as its match criteria.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.SingularitySerializable;

public class MatchCriteria implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private DiscoveryNamingConfig namingConfig;
    private CustomMatchPointDefinition matchRule;

    public DiscoveryNamingConfig getNamingConfig()
    {
        return namingConfig;
    }

    public void setNamingConfig(DiscoveryNamingConfig namingConfig)
    {
        this.namingConfig = namingConfig;
    }

    public CustomMatchPointDefinition getMatchRule()
    {
        return matchRule;
    }

    public void setMatchRule(CustomMatchPointDefinition matchRule)
    {
        this.matchRule = matchRule;
    }
}
