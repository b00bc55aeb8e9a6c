package com.fenvetra.ee.agent.util.shared.bounded.collections;

/**
 * What a bounded collection does with an element that would take it past its limit: it refuses the element,
 * and either says nothing or calls the action of its bounds context (or, without one, logs a warning once).
 */
public enum BoundsPolicy {
    SILENT_FAIL_BOUND_EXCEEDED,
    CALL_ACTION_IF_BOUND_EXCEEDED
}
