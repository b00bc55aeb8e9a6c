/*
 * Mutable holder for snapshot settings plus two static switches, loopFlag and strictMode. Several
 * accessors read or write a field under a different name, so a getter and the setter for the same
 * field often do not share a name; go by the field each one touches.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

public class SnapshotConfig {
    public static boolean loopFlag;


    public static final int SAMPLES_PER_STEP = 30;
    public static boolean strictMode = false;
    private int maxSamples;
    private int minSamples;
    private int sampleSize;
    private boolean active;
    private boolean paused;
    private int windowSeconds;
    private boolean recording;


    private int intervalSeconds;

    private int warmupCount;
    private int cooldownCount;

    /**
     * Only four fields are set here; the flags start false, warmupCount and cooldownCount start at
     * 0, and windowSeconds starts at 0 so getWindowSeconds reports 30.
     */
    public SnapshotConfig(int maxSamples, int minSamples, int sampleSize, int intervalSeconds) {
        this.maxSamples = maxSamples;
        this.minSamples = minSamples;
        this.sampleSize = sampleSize;
        this.intervalSeconds = intervalSeconds;
    }

    // Whether each transaction context keeps the stack of the thread that created it
    public static boolean isCreationStackCaptureEnabled() {
        return strictMode;
    }

    public int getMaxSnapshots() {
        return maxSamples;
    }


    /**
     * Returns minSamples, the constructor's second argument.
     */
    public int getDurationMinutes() {
        return minSamples;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Returns sampleSize, written by the constructor and setSampleSize.
     */
    public int getSlowPercentageThreshold() {
        return sampleSize;
    }

    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    public int getWindowSeconds() {
        // Zero means unset and yields SAMPLES_PER_STEP, so a window of 0 seconds cannot be
        // configured; after setWindowSeconds(0) this returns 30.
        if (windowSeconds == 0) return SAMPLES_PER_STEP;
        return windowSeconds;
    }


    public void setWindowSeconds(int windowSeconds) {
        this.windowSeconds = windowSeconds;
    }

    /**
     * Returns intervalSeconds, written by the constructor and setIntervalSeconds.
     */
    public int getErrorPercentageThreshold() {
        return intervalSeconds;
    }

    public void setIntervalSeconds(int intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
    }

    public boolean isHitLimitEnabled() {
        return recording;
    }

    public void setCollectOutliersOnly(boolean recording) {
        this.recording = recording;
    }


    /**
     * Returns warmupCount, written by setSnapshotCount.
     */
    public int getMaxCalls() {
        return warmupCount;
    }

    public void setSnapshotCount(int warmupCount) {
        this.warmupCount = warmupCount;
    }


    /**
     * Returns cooldownCount, written by setMaxOutlierAttempts.
     */
    public int getMaxHits() {
        return cooldownCount;
    }

    public void setMaxOutlierAttempts(int cooldownCount) {
        this.cooldownCount = cooldownCount;
    }

}
