/*
 * Describes an agent definition of the .NET application-agent type, holding six MetricSample scope
 * settings. Its structure matches the application-agent definition with three fewer scopes. The
 * no-argument constructor sets the agent type, and the other constructor chains to it before
 * storing the entity definition and nested items. setItemsFromCollection turns a collection into a
 * typed array for the inherited setItems.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MetricSample;

import java.util.Collection;

public class DotNetAppAgentDefinition extends AgentTypedDto<DotNetAppAgentDefinition> {
    /**
     * Scopes start from MetricSample.getDefault(), so getters never return null unless a setter
     * stores null.
     */
    private MetricSample primaryScope = MetricSample.getDefault();
    private MetricSample secondaryScope = MetricSample.getDefault();
    private MetricSample tertiaryScope = MetricSample.getDefault();
    private MetricSample quaternaryScope = MetricSample.getDefault();
    private MetricSample fifthScope = MetricSample.getDefault();
    private MetricSample sixthScope = MetricSample.getDefault();

    /**
     * Each construction path passes through here, so the .NET agent type is always set first.
     */
    public DotNetAppAgentDefinition() {
        this.setAgentType(AgentType.DOT_NET_APP_AGENT);
    }

    /**
     * Called with no items, the varargs gives setItems an empty array.
     */
    public DotNetAppAgentDefinition(EntityDefinition entityDefinition, DotNetAppAgentDefinition... items) {
        this();
        this.setEntityDefinition(entityDefinition);
        setItems(items);
    }

    public MetricSample getPrimaryScope() {
        return this.primaryScope;
    }

    public void setPrimaryScope(MetricSample primaryScope) {
        this.primaryScope = primaryScope;
    }

    public MetricSample getSecondaryScope() {
        return this.secondaryScope;
    }

    public void setSecondaryScope(MetricSample secondaryScope) {
        this.secondaryScope = secondaryScope;
    }

    public MetricSample getTertiaryScope() {
        return this.tertiaryScope;
    }

    public void setTertiaryScope(MetricSample tertiaryScope) {
        this.tertiaryScope = tertiaryScope;
    }

    public MetricSample getQuaternaryScope() {
        return this.quaternaryScope;
    }

    public void setQuaternaryScope(MetricSample quaternaryScope) {
        this.quaternaryScope = quaternaryScope;
    }

    public MetricSample getFifthScope() {
        return this.fifthScope;
    }

    public void setFifthScope(MetricSample fifthScope) {
        this.fifthScope = fifthScope;
    }

    public MetricSample getSixthScope() {
        return this.sixthScope;
    }

    public void setSixthScope(MetricSample sixthScope) {
        this.sixthScope = sixthScope;
    }

    /**
     * The class literal gives the array a runtime type of DotNetAppAgentDefinition[], so setItems
     * receives the type it declares.
     */
    @Override
    public void setItemsFromCollection(Collection<DotNetAppAgentDefinition> collection) {
        setItems(toTypedArray(collection, DotNetAppAgentDefinition.class));
    }
}
