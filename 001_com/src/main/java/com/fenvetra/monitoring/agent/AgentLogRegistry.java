/*
 * Keeps one static list of log listeners. addListener appends, duplicates included, to a
 * copy-on-write list that can be iterated while listeners are being added.
 */
package com.fenvetra.monitoring.agent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of the bootstrap log.
 */
public final class AgentLogRegistry {
    private static final List<LogListener> listeners = new CopyOnWriteArrayList<LogListener>();

    private AgentLogRegistry() {
    }

    public static void addListener(LogListener listener) {
        listeners.add(listener);
    }
}
