/*
 * Describes an agent definition of the application-agent type, holding nine MetricSample scope
 * settings. The no-argument constructor fixes the agent type, and every other constructor passes
 * through it first. Nested items of the same type reach the inherited setItems either from a
 * varargs array or from a collection converted by setItemsFromCollection.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MetricSample;

import java.util.Collection;

public class AppAgentDefinition extends AgentTypedDto<AppAgentDefinition> {
    /**
     * Each scope starts from MetricSample.getDefault() rather than null; the setters accept any
     * value, null included, without checks.
     */
    private MetricSample primaryScope = MetricSample.getDefault();
    private MetricSample secondaryScope = MetricSample.getDefault();
    private MetricSample tertiaryScope = MetricSample.getDefault();
    private MetricSample quaternaryScope = MetricSample.getDefault();
    private MetricSample fifthScope = MetricSample.getDefault();
    private MetricSample sixthScope = MetricSample.getDefault();
    private MetricSample seventhScope = MetricSample.getDefault();
    private MetricSample eighthScope = MetricSample.getDefault();
    private MetricSample ninthScope = MetricSample.getDefault();

    /**
     * Sets the agent type here so each instance starts with the application-agent type before any
     * other setter runs.
     */
    public AppAgentDefinition() {
        this.setAgentType(AgentType.APP_AGENT);
    }

    /**
     * Called with no items, the varargs gives setItems an empty array, not null.
     */
    public AppAgentDefinition(EntityDefinition entityDefinition, AppAgentDefinition... items) {
        // Chains to the no-argument constructor so the agent type is set before the entity
        // definition and items.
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

    public MetricSample getSeventhScope() {
        return this.seventhScope;
    }

    public void setSeventhScope(MetricSample seventhScope) {
        this.seventhScope = seventhScope;
    }

    public MetricSample getEighthScope() {
        return this.eighthScope;
    }

    public void setEighthScope(MetricSample eighthScope) {
        this.eighthScope = eighthScope;
    }

    public MetricSample getNinthScope() {
        return this.ninthScope;
    }

    public void setNinthScope(MetricSample ninthScope) {
        this.ninthScope = ninthScope;
    }

    /**
     * Passing the class literal lets toTypedArray build an array whose runtime type is
     * AppAgentDefinition[], matching what setItems takes.
     */
    @Override
    public void setItemsFromCollection(Collection<AppAgentDefinition> collection) {
        setItems(toTypedArray(collection, AppAgentDefinition.class));
    }
}
