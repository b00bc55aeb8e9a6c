package com.fenvetra.ee;

/**
 * The root a metric name is built under.
 */
public enum MetricKind {
    DEFAULT,
    STANDARD,
    SUB_METRIC,
    EXIT_POINT
}
