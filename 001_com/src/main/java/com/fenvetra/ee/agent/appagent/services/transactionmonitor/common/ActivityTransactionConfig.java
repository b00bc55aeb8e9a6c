/*
 * Mutable holder for the producer-consumer configurations, naming rules and MatchCriteria2 context
 * of an activity transaction. Each field has a plain getter and setter with no copying or
 * validation, so arrays are shared with the caller.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MatchCriteria2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.ActivityProducerConsumerConfiguration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityNamingRule;

public class ActivityTransactionConfig
{

    public ActivityTransactionConfig()
    {
    }

    public ActivityProducerConsumerConfiguration[] getProducerConsumerConfigs()
    {
        return producerConsumerConfigs;
    }

    public void setProducerConsumerConfigs(ActivityProducerConsumerConfiguration producerConsumerConfigs[])
    {
        this.producerConsumerConfigs = producerConsumerConfigs;
    }

    public CustomActivityNamingRule[] getNamingRules()
    {
        return namingRules;
    }

    public void setNamingRules(CustomActivityNamingRule namingRules[])
    {
        this.namingRules = namingRules;
    }

    public MatchCriteria2 getContext()
    {
        return context;
    }

    public void setContext(MatchCriteria2 context)
    {
        this.context = context;
    }

    /**
     * These fields are package-private, so classes in this package can read or change them without
     * going through the accessors.
     */
    ActivityProducerConsumerConfiguration producerConsumerConfigs[];
    CustomActivityNamingRule namingRules[];
    MatchCriteria2 context;
}
