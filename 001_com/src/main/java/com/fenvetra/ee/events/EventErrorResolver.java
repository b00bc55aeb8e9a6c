package com.fenvetra.ee.events;

/**
 * Resolves an {@link EventMessage} to the message text written into an event.
 */
public final class EventErrorResolver {
    private static final EventErrorResolver INSTANCE = new EventErrorResolver();

    private EventErrorResolver() {
    }

    public static EventErrorResolver getInstance() {
        return INSTANCE;
    }

    public String resolve(EventMessage message) {
        return message == null ? null : message.name();
    }
}
