package com.fenvetra.ee.agent.appagent.services.objectmonitor;

/*
 * Keeps the set of monitored objects whose memory is growing, so that they are checked again later.
 * Both calls tell whether the set changed.
 */
public interface MonitorPolicy {
    boolean track(long objectId);

    boolean untrack(long objectId);
}
