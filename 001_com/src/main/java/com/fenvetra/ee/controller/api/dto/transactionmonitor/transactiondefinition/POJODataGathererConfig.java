/*
 * Configures data gathering for a POJO method, holding the method definition and an array of
 * per-invocation gatherer configs. deepCopy rebuilds it for a given application.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.Application;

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

    /**
     * The application id comes from the argument, not from this config, so the copy belongs to
     * that application; a null application throws NullPointerException.
     */
    @Override
    public ADataGathererConfig deepCopy(Application application)
    {
        POJODataGathererConfig rval = new POJODataGathererConfig();
        rval.setApplicationId(application.getId());
        rval.setName(this.getName());
        rval.setAttachToNewDiscoveredBTs(this.isAttachToNewDiscoveredBTs());
        if (definition != null)
        {
            rval.setDefinition(definition.copy());
        }
        if (methodDataGathererConfigs != null)
        {
            // A new array is built so the copy never shares slots with the original; each element
            // is deep-copied too, so a null element would throw NullPointerException.
            MethodInvocationDataGathererConfig[] configs = new MethodInvocationDataGathererConfig[methodDataGathererConfigs.length];
            for (int i = 0; i < configs.length; i++)
            {
                configs[i] = methodDataGathererConfigs[i].deepCopy();
            }
            rval.setMethodDataGathererConfigs(configs);
        }
        return rval;
    }
}
