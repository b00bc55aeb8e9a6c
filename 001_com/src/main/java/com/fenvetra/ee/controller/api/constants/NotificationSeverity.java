/*
 * Declared as INFO, ERROR, WARN, so ordinal order puts ERROR before WARN.
 */
package com.fenvetra.ee.controller.api.constants;

public enum NotificationSeverity
{
    INFO,
    ERROR,
    WARN;
}
