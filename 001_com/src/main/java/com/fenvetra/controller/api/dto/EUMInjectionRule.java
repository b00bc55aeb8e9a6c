/*
 * Describes one injection rule: whether it is enabled, whether to inject a header, whether it
 * targets all BTs or only the IDs in targetBTIDs, whether it runs at method begin, and the POJO
 * method to instrument.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;

public class EUMInjectionRule implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private boolean enabled;
    private boolean injectHeader;
    private boolean targetsAllBTs;
    /**
     * All four flags start false, so a rule built with the default constructor is disabled.
     */
    private boolean executeOnMethodBegin;
    /**
     * Primitive long array kept by reference; it is stored even when targetsAllBTs is true, since
     * the two fields are set independently.
     */
    private long[] targetBTIDs;
    private POJOMethodDefinition instrumentationMethod;

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isInjectHeader()
    {
        return injectHeader;
    }

    public void setInjectHeader(boolean injectHeader)
    {
        this.injectHeader = injectHeader;
    }

    public boolean isTargetsAllBTs()
    {
        return targetsAllBTs;
    }

    public void setTargetsAllBTs(boolean targetsAllBTs)
    {
        this.targetsAllBTs = targetsAllBTs;
    }

    public boolean isExecuteOnMethodBegin()
    {
        return executeOnMethodBegin;
    }

    public void setExecuteOnMethodBegin(boolean executeOnMethodBegin)
    {
        this.executeOnMethodBegin = executeOnMethodBegin;
    }

    public long[] getTargetBTIDs()
    {
        return targetBTIDs;
    }

    /**
     * No copy is made, so a later change to the caller's array changes this rule's targets.
     */
    public void setTargetBTIDs(long[] targetBTIDs)
    {
        this.targetBTIDs = targetBTIDs;
    }

    public POJOMethodDefinition getInstrumentationMethod()
    {
        return instrumentationMethod;
    }

    public void setInstrumentationMethod(POJOMethodDefinition instrumentationMethod)
    {
        this.instrumentationMethod = instrumentationMethod;
    }
}
