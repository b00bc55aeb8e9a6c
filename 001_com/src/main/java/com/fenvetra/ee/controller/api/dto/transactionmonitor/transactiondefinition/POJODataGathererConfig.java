package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public class POJODataGathererConfig extends ADataGathererConfig
{
    private POJOMethodDefinition definition;
    private MethodInvocationDataGathererConfig[] methodDataGathererConfigs;

    public POJOMethodDefinition getDefinition()
    {
        return definition;
    }

    public void setDefinition(POJOMethodDefinition definition)
    {
        this.definition = definition;
    }

    public MethodInvocationDataGathererConfig[] getMethodDataGathererConfigs()
    {
        return methodDataGathererConfigs;
    }

    public void setMethodDataGathererConfigs(MethodInvocationDataGathererConfig[] methodDataGathererConfigs)
    {
        this.methodDataGathererConfigs = methodDataGathererConfigs;
    }
}
