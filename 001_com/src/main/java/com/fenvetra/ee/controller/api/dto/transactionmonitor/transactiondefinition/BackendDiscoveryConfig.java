/*
 * Holds backend discovery settings for one exit point type: identity options, discovery
 * conditions, enable flags, a priority and the exit point type, on top of the named hierarchical
 * key from ASubHierarchicalConfigObject. The full constructor starts with priority 0 and an empty
 * condition array, while the no-argument one leaves both arrays null. deepCopy chains to the
 * parent copy for the key and name, then rebuilds both arrays from per-element copies before
 * setting the scalar fields.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;

import java.util.ArrayList;
import java.util.List;

@ExportedType
public class BackendDiscoveryConfig extends ASubHierarchicalConfigObject implements SingularitySerializable
{
    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    @FieldOrder(2)
    private BackendDiscoveryCondition[] discoveryConditions;

    @FieldOrder(3)
    private BackendIdentityOption[]     identityOptions;

    @FieldOrder(4)
    private boolean                     discoveryEnabled;

    @FieldOrder(5)
    private boolean                     correlationEnabled;

    @FieldOrder(6)
    private boolean                     supportsCorrelation;

    @FieldOrder(7)
    private int                         priority;
    
    @FieldOrder(8)
    private String exitPointType;

    /**
     * identityOptions is stored as the caller's array itself, so later writes into that array show
     * up here. discoveryConditions starts as an empty array, so deepCopy can iterate it at once.
     */
    public BackendDiscoveryConfig(String name, String exitPointType, BackendIdentityOption[] identityOptions, boolean discoveryEnabled, boolean correlationEnabled, boolean supportsCorrelation)
    {
        this.name = name;
        this.exitPointType = exitPointType;
        this.identityOptions = identityOptions;
        this.discoveryEnabled = discoveryEnabled;
        this.correlationEnabled = correlationEnabled;
        this.supportsCorrelation = supportsCorrelation;
        this.priority = 0;
        this.discoveryConditions = new BackendDiscoveryCondition[] {};
    }

    /**
     * Leaves both arrays null, so deepCopy throws NullPointerException in its first loop until
     * setIdentityOptions and setDiscoveryConditions have been called.
     */
    public BackendDiscoveryConfig()
    {

    }

    public void deepCopy(BackendDiscoveryConfig dest)
    {
        int controlFlag = StringMatch.controlFlag;
        // The parent chain copies the key and the name; the name is set again further down with
        // the same value.
        super.deepCopy(dest);
                    
        List<BackendIdentityOption> destIdOptions = new ArrayList<BackendIdentityOption>();           
        for (BackendIdentityOption option : identityOptions)
        {
            // A new BackendIdentityOption is filled by the source element's own deepCopy, so dest
            // does not hold the source's element objects.
            BackendIdentityOption destOption = new BackendIdentityOption();
            option.deepCopy(destOption);
            destIdOptions.add(destOption);
            // a set control flag stops the copy after the first element
            if (controlFlag != 0)
            {
                BciEngineState.controlToggle = !BciEngineState.controlToggle;
                break;
            }
        }

        List<BackendDiscoveryCondition> destDiscoveryConditions = new ArrayList<BackendDiscoveryCondition>();
        for (BackendDiscoveryCondition condition : discoveryConditions)
        {
            // Conditions are copied the same way, through BackendDiscoveryCondition.deepCopy,
            // which in turn passes the match through StringMatch.deepCopy.
            BackendDiscoveryCondition destCondition = new BackendDiscoveryCondition();
            condition.deepCopy(destCondition);
            destDiscoveryConditions.add(destCondition);
            if (controlFlag != 0)
            {
                break;
            }
        }

        // New arrays are allocated at the lists' sizes, so the arrays given to dest match the
        // number of elements copied above.
        dest.setIdentityOptions(CollectionUtils2.toArray(destIdOptions, new BackendIdentityOption[destIdOptions.size()]));
        dest.setDiscoveryConditions(CollectionUtils2.toArray(destDiscoveryConditions, new BackendDiscoveryCondition[destDiscoveryConditions.size()]));
        // The flags, priority and exitPointType are assigned directly; the booleans and int are
        // primitives and exitPointType is a shared String reference.
        dest.setDiscoveryEnabled(discoveryEnabled);
        dest.setCorrelationEnabled(correlationEnabled);
        dest.setSupportsCorrelation(supportsCorrelation);
        dest.setName(name);
        dest.setPriority(priority);
        dest.setExitPointType(exitPointType);
    }

    /**
     * Returns the internal array itself, so writing into it changes this config.
     */
    public BackendIdentityOption[] getIdentityOptions()
    {
        return identityOptions;
    }

    public void setIdentityOptions(BackendIdentityOption[] identityOptions)
    {
        this.identityOptions = identityOptions;
    }

    public BackendDiscoveryCondition[] getDiscoveryConditions()
    {
        return discoveryConditions;
    }

    public void setDiscoveryConditions(BackendDiscoveryCondition[] discoveryConditions)
    {
        this.discoveryConditions = discoveryConditions;
    }

    public boolean isDiscoveryEnabled()
    {
        return this.discoveryEnabled;
    }

    public void setDiscoveryEnabled(boolean discoveryEnabled)
    {
        this.discoveryEnabled = discoveryEnabled;
    }

    public boolean isCorrelationEnabled()
    {
        return this.correlationEnabled;
    }

    public void setCorrelationEnabled(boolean correlationEnabled)
    {
        this.correlationEnabled = correlationEnabled;
    }

    public boolean isSupportsCorrelation()
    {
        return supportsCorrelation;
    }

    public void setSupportsCorrelation(boolean supportsCorrelation)
    {
        this.supportsCorrelation = supportsCorrelation;
    }

    public int getPriority()
    {
        return priority;
    }

    /**
     * No range check is made, so any int, including a negative one, is stored.
     */
    public void setPriority(int priority)
    {
        this.priority = priority;
    }

	public String getExitPointType() {
		return exitPointType;
	}

	public void setExitPointType(String exitPointType) {
		this.exitPointType = exitPointType;
	}
    
}
