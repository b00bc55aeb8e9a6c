package com.fenvetra.ee.agent.appagent.services.snapshot;

public class SnapshotConfig {
    public static boolean loopFlag;


    public static final int DEFAULT_WINDOW_SECONDS = 30;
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

    public SnapshotConfig(int maxSamples, int minSamples, int sampleSize, int intervalSeconds) {
        this.maxSamples = maxSamples;
        this.minSamples = minSamples;
        this.sampleSize = sampleSize;
        this.intervalSeconds = intervalSeconds;
    }

    public int getMaxSamples() {
        return maxSamples;
    }


    public int getMinSamples() {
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

    public int getSampleSize() {
        return sampleSize;
    }

    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    public int getWindowSeconds() {
        if (windowSeconds == 0) return DEFAULT_WINDOW_SECONDS;
        return windowSeconds;
    }


    public void setWindowSeconds(int windowSeconds) {
        this.windowSeconds = windowSeconds;
    }

    public int getIntervalSeconds() {
        return intervalSeconds;
    }

    public void setIntervalSeconds(int intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }


    public int getWarmupCount() {
        return warmupCount;
    }

    public void setWarmupCount(int warmupCount) {
        this.warmupCount = warmupCount;
    }


    public int getCooldownCount() {
        return cooldownCount;
    }

    public void setCooldownCount(int cooldownCount) {
        this.cooldownCount = cooldownCount;
    }

}
