package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.PerformanceState;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.PerformanceCounters;

import java.util.Collection;

/**
 * @name AggregatedPerformance
 */
public class AggregatedPerformance extends EntityDtoBase<AggregatedPerformance> {
    private PerformanceState performanceState = PerformanceState.UNDEFINED;
    private PerformanceCounters transactionDefinition;
    private EntityMetricInfo first;
    private EntityMetricInfo second;

    /**
     * Instantiates a new aggregated performance.
     */
    public AggregatedPerformance() {
        setFirst(new EntityMetricInfo());
        setSecond(new EntityMetricInfo());
    }

    /**
     * Instantiates a new aggregated performance.
     *
     * @param entityDefinition the entity definition
     */
    public AggregatedPerformance(EntityDefinition entityDefinition) {
        this();
        setEntityDefinition(entityDefinition);
    }

    /**
     * Gets the performance state.
     *
     * @return the performanceState
     */
    public PerformanceState getPerformanceState() {
        return performanceState;
    }

    /**
     * Sets the performance state.
     *
     * @param performanceState the performanceState to set
     */
    public void setPerformanceState(final PerformanceState performanceState) {
        // only replace the current state when it has lesser precedence than the new one
        if (this.performanceState.isLesserPresedence(performanceState)) {
            this.performanceState = performanceState;
        }
    }

    /**
     * Reset performance state.
     */
    public void resetPerformanceState() {
        this.performanceState = PerformanceState.UNDEFINED;
    }

    /**
     * Gets the first.
     *
     * @return the first
     */
    public EntityMetricInfo getFirst() {
        return first;
    }

    /**
     * Sets the first.
     *
     * @param first the first to set
     */
    public void setFirst(EntityMetricInfo first) {
        this.first = first;
    }

    /**
     * Gets the second.
     *
     * @return the second
     */
    public EntityMetricInfo getSecond() {
        return second;
    }

    /**
     * Sets the second.
     *
     * @param second the second to set
     */
    public void setSecond(EntityMetricInfo second) {
        this.second = second;
    }

    /**
     * Gets the transaction definition.
     *
     * @return the transaction definition
     * @see com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.PerformanceCounters
     * @name getTransactionDefinition
     */
    public PerformanceCounters getTransactionDefinition() {
        return transactionDefinition;
    }

    /**
     * Sets the transaction definition.
     *
     * @param transactionDefinition the transactionDefinition to set
     * @see com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.PerformanceCounters
     * @name setTransactionDefinition
     */
    public void setTransactionDefinition(PerformanceCounters transactionDefinition) {
        this.transactionDefinition = transactionDefinition;
    }

    /**
     * Sets the items from the given collection.
     *
     * @param collection
     * @name setItemsFromCollection
     */
    @Override
    public void setItemsFromCollection(Collection<AggregatedPerformance> collection) {
        setItems(toTypedArray(collection, AggregatedPerformance.class));
    }
}
