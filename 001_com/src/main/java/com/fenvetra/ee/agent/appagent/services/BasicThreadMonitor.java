package com.fenvetra.ee.agent.appagent.services;

/**
 * Keeps, for each thread, the event it is in (type, name and the milliseconds by which it crossed its
 * threshold) until the event ends.
 */
class BasicThreadMonitor implements ThreadMonitor {
    static final class Event {
        final String type;
        final String name;
        final int msCrossedThreshold;

        Event(String type, String name, int msCrossedThreshold) {
            this.type = type;
            this.name = name;
            this.msCrossedThreshold = msCrossedThreshold;
        }
    }

    private volatile ThreadLocal<Event> current = new ThreadLocal<Event>();

    public void recordEvent(String eventType, String eventName, int msCrossedThreshold) {
        current.set(new Event(eventType, eventName, msCrossedThreshold));
    }

    public void endEvent() {
        current.remove();
    }

    Event getCurrentEvent() {
        return current.get();
    }

    public void reset() {
        current = new ThreadLocal<Event>();
    }

    public void onStart() {
        reset();
    }

    public void onStop() {
    }
}
