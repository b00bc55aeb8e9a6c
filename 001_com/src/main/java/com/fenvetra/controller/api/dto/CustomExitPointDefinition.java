/*
 * Describes a user-defined exit point as a name, a free-form type string, an instrumentation point
 * and an array of method-invocation data-gatherer configs held as exit point identifiers. It
 * extends APersistentObject and adds only bean accessors, so every field starts null until set.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;

public class CustomExitPointDefinition extends APersistentObject
{
    private String name;
    private String type;
    private InstrumentationPoint instrumentationPoint;
    private MethodInvocationDataGathererConfig[] exitPointIdentifiers;
    /**
     * Kept as a String; getExitPointIdInString reads this same field.
     */
    private String exitPointDefinitionId;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public InstrumentationPoint getInstrumentationPoint()
    {
        return instrumentationPoint;
    }

    public void setInstrumentationPoint(InstrumentationPoint instrumentationPoint)
    {
        this.instrumentationPoint = instrumentationPoint;
    }

    public MethodInvocationDataGathererConfig[] getExitPointIdentifiers()
    {
        return exitPointIdentifiers;
    }

    public void setExitPointIdentifiers(MethodInvocationDataGathererConfig[] exitPointIdentifiers)
    {
        this.exitPointIdentifiers = exitPointIdentifiers;
    }

    public String getExitPointDefinitionId()
    {
        return exitPointDefinitionId;
    }

    public void setExitPointDefinitionId(String exitPointDefinitionId)
    {
        this.exitPointDefinitionId = exitPointDefinitionId;
    }

    /**
     * Returns exitPointDefinitionId unchanged, so it always matches getExitPointDefinitionId,
     * including null when unset.
     */
    public String getExitPointIdInString()
    {
        return exitPointDefinitionId;
    }
}
