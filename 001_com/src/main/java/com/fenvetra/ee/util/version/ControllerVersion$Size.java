/*
 * Four sizes, declared in order from SMALL up to HUGE.
 */
package com.fenvetra.ee.util.version;

public enum ControllerVersion$Size {
    SMALL,
    MEDIUM,
    LARGE,
    HUGE
}
