package com.fenvetra.ee.controller.api.constants;

public enum PerformanceState
{
    UNDEFINED,
    CRITICAL,
    WARNING,
    NORMAL;
}
