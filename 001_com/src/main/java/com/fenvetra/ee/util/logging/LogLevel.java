/*
 * Six log levels, declared in order from TRACE up to FATAL.
 */
package com.fenvetra.ee.util.logging;

public enum LogLevel {
    TRACE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    FATAL
}
