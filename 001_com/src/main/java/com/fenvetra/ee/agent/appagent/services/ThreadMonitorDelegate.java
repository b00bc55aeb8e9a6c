package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.LifecycleListener;

/**
 * Delegates to the shared ThreadMonitor.
 *
 */
public class ThreadMonitorDelegate implements LifecycleListener {
    private ThreadMonitor monitor;

    ThreadMonitorDelegate() {
        monitor = ThreadMonitorFactory.getInstance();
    }

    /**
     * Tracks new event.
     */
    public void recordEvent(String type, String name, int timeInMs) {
        monitor.recordEvent(type, name, timeInMs);
    }

    /**
     * Ends the current event.
     */
    public void endEvent() {
        monitor.endEvent();
    }

    /**
     * Notifies the monitor and drops the factory's shared instance.
     */
    public void onStart() {
        if (monitor != null) monitor.onStart();
        ThreadMonitorFactory.reset();
    }

    /**
     * Nothing to do.
     */
    public void onStop() {
    }


    public void setMonitor(ThreadMonitor threadMonitor) {
        monitor = threadMonitor;
    }

    public void resetMonitor() {
        monitor = ThreadMonitorFactory.getInstance();
    }
}
