/*
 * Lifecycle listener contract for recording timed events, ending the current one and resetting
 * state.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.LifecycleListener;

interface ThreadMonitor extends LifecycleListener {
    void recordEvent(String eventType, String eventName, int msCrossedThreshold);

    void endEvent();

    void reset();
}
