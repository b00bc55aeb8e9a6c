/*
 * Six ways to specify a time range, relative to now or given times.
 */
package com.fenvetra.ee.controller.api.constants;

public enum TimeRangeSpecifierType
{
    BEFORE_NOW,
    BEFORE_TIME,
    AFTER_TIME,
    BETWEEN_TIMES,
    ALL,
    NON_RESTRICTIVE_ALL;
}
