package com.fenvetra.ee.controller.api.constants;

public enum PerformanceState
{
    NORMAL(2),
    WARNING(3),
    CRITICAL(4),
    UNKNOWN(1),
    UNDEFINED(0);

    private final int precedence;

    PerformanceState(int precedence)
    {
        this.precedence = precedence;
    }

    /**
     * @return whether this state gives way to the other one (undefined, unknown, normal, warning, critical)
     */
    public boolean isLesserPresedence(PerformanceState other)
    {
        return other != null && precedence < other.precedence;
    }
}
