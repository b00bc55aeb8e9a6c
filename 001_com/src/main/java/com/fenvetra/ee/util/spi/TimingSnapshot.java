package com.fenvetra.ee.util.spi;

//Represents snapshot data over a time period
public interface TimingSnapshot {
    public long getStartTime();

    public void setStartTime(long time);

    public long getMinTime();

    public long getMaxTime();

    public long getTotalTime();

    public long getCount();
}
