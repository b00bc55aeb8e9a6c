package com.fenvetra.ee;

/**
 * Marks a collector that reports metrics of its own (the JMX counter service). Its users need no member of it.
 */
public interface MetricSource {
}
