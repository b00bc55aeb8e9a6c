package com.fenvetra.ee.events;

/**
 * A transient operation that was carried out, sent back to the controller with its results.
 */
public class TransientEventData extends TransientEvent {
    private static final long serialVersionUID = 1L;
}
