package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The business transactions, by id, whose transactions ran with metrics: a business transaction that takes an id
 * registered here (given again by the controller, or created anew for it) has its metrics on.
 */
public class MetricsRegistry {
    private final Set<Long> ids = ConcurrentHashMap.newKeySet();

    public void register(long id) { ids.add(id); }

    public boolean isEnabledFor(long id) { return ids.contains(id); }
}
