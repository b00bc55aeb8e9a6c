package com.fenvetra.ee.agent.util;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * While diagnostic sessions are on, remembers (weakly) the flagged objects that register themselves, such as
 * call stack samplers and transaction contexts; switching them off forgets them.
 */
public final class AgentRegistry {
    private static final AgentRegistry instance = new AgentRegistry();
    private final Map<Flagged, Boolean> registered = Collections.synchronizedMap(new WeakHashMap<Flagged, Boolean>());
    private volatile boolean enabled;

    private AgentRegistry() {
    }

    public static AgentRegistry getInstance() {
        return instance;
    }

    public void register(Flagged flagged) {
        if (enabled) {
            registered.put(flagged, Boolean.TRUE);
        }
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
        registered.clear();
    }
}
