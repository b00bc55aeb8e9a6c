/*
 * Keeps process-wide on/off switches for monitoring, tracking, sampling, dumping and reporting,
 * each held in its own AtomicBoolean so that any thread can flip or read it without locking. Every
 * switch starts false and changes only through its setter. Only the monitoring switch also depends
 * on the agent as a whole.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor;

import com.fenvetra.ee.agent.appagent.kernel.JavaAgent;

import java.util.concurrent.atomic.AtomicBoolean;

public class MonitorFlags {
    /**
     * A plain static field, separate from the atomic switches below; no method in this class reads
     * or writes it.
     */
    public static boolean enabled;
    private static AtomicBoolean monitoringEnabled = new AtomicBoolean(false);
    private static AtomicBoolean trackingEnabled = new AtomicBoolean(false);
    private static AtomicBoolean samplingEnabled = new AtomicBoolean(false);
    private static AtomicBoolean dumpingEnabled = new AtomicBoolean(false);
    private static AtomicBoolean reportingEnabled = new AtomicBoolean(false);

    /**
     * Returns true only when JavaAgent reports the agent enabled and setMonitoring(true) has been
     * called; either one being off gives false. The other getters read only their own flag.
     */
    public static boolean isMonitoring() {
        return JavaAgent.isAgentEnabled() && monitoringEnabled.get();
    }

    public static void setMonitoring(boolean on) {
        monitoringEnabled.set(on);
    }

    public static boolean isTracking() {
        return trackingEnabled.get();
    }

    public static void setTracking(boolean on) {
        trackingEnabled.set(on);
    }

    public static boolean isSampling() {
        return samplingEnabled.get();
    }

    public static void setSampling(boolean on) {
        samplingEnabled.set(on);
    }

    public static boolean isDumping() {
        return dumpingEnabled.get();
    }

    public static void setDumping(boolean on) {
        dumpingEnabled.set(on);
    }

    public static boolean isReporting() {
        return reportingEnabled.get();
    }

    public static void setReporting(boolean on) {
        reportingEnabled.set(on);
    }
}
