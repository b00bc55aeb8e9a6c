/*
 * Mutable bean that records, for one HealthMetricDefinition, a PerformanceState and an int value.
 * The definition and state start null and the value starts at 0. The setters store whatever they
 * are given, without checks, and the class defines no equals or hashCode.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.PerformanceState;

public class HealthMetricState
{
    public HealthMetricState()
    {
    }

    public HealthMetricDefinition getHealthMetricDefinition()
    {
        return healthMetricDefinition;
    }

    public void setHealthMetricDefinition(HealthMetricDefinition healthMetricDefinition)
    {
        this.healthMetricDefinition = healthMetricDefinition;
    }

    public PerformanceState getPerformanceState()
    {
        return performanceState;
    }

    public void setPerformanceState(PerformanceState performanceState)
    {
        this.performanceState = performanceState;
    }

    public int getValue()
    {
        return value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }

    private HealthMetricDefinition healthMetricDefinition;
    private PerformanceState performanceState;
    private int value;
}
