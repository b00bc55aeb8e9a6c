/*
 * Lazily holds one shared ThreadMonitor, using double-checked locking on a volatile field; reset
 * clears it so the next getInstance builds a fresh one.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.AgentEntryPoint;

class ThreadMonitorFactory {
    private static volatile ThreadMonitor instance = null;

    /**
     * Returns the shared ThreadMonitor, creating it on first use.
     *
     * @return the shared instance
     */
    static ThreadMonitor getInstance() {

        if (instance == null)
            synchronized (ThreadMonitorFactory.class) {
                if (instance == null) {
                    // Without retransform support, a BasicThreadMonitor is stored and returned,
                    // unless AgentMonitor.recoverable is set, in which case a
                    // RetransformingThreadMonitor replaces it.
                    if (!isReTransformSupported()) {
                        instance = new BasicThreadMonitor();
                        if (!AgentMonitor.recoverable)
                            return instance;
                    }
                    instance = new RetransformingThreadMonitor();
                }
            }
        return instance;
    }

    protected static boolean isReTransformSupported() {
        return AgentEntryPoint.reTransformSupported;
    }

    /**
     * Stop referring to current instance.
     */
    static void reset() {
        instance = null;

    }
}
