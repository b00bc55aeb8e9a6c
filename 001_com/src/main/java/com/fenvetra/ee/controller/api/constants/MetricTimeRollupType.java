/*
 * How a metric rolls up over time: average, current or sum.
 */
package com.fenvetra.ee.controller.api.constants;

public enum MetricTimeRollupType
{
    AVERAGE,
    CURRENT,
    SUM;
}
