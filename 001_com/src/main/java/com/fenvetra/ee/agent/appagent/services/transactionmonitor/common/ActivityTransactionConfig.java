package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMatchContext;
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

    public TransactionMatchContext getContext()
    {
        return context;
    }

    public void setContext(TransactionMatchContext context)
    {
        this.context = context;
    }

    ActivityProducerConsumerConfiguration producerConsumerConfigs[];
    CustomActivityNamingRule namingRules[];
    TransactionMatchContext context;
}
