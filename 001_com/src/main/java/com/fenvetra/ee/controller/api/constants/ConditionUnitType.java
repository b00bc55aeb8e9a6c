/*
 * Unit of a condition: an absolute value or one of three baseline measures.
 */
package com.fenvetra.ee.controller.api.constants;

public enum ConditionUnitType
{
    ABSOLUTE,
    BASELINE_STANDARD_DEVIATION,
    BASELINE_PERCENTAGE,
    BASELINE_PERCENTILE;
}
