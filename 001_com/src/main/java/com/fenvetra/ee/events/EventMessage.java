package com.fenvetra.ee.events;

/**
 * Messages of agent events that are resolved to their text when the event is built.
 */
public enum EventMessage {
    DEADLOCK
}
