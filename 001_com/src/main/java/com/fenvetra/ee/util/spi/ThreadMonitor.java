/*
 * Declares per-thread monitoring hooks: flag checks, the current id, a SampleCallback listener,
 * enter and exit notifications for a given thread, and an active switch.
 */
package com.fenvetra.ee.util.spi;

public interface ThreadMonitor {
    public boolean hasFlag(int flag);

    public long getCurrentId();

    public void setListener(SampleCallback callback);

    public void onEnter(Thread thread, SampleCallback callback);

    public void onExit(Thread thread, SampleCallback callback);

    public boolean isActive();

    public void setActive(boolean active);
}
