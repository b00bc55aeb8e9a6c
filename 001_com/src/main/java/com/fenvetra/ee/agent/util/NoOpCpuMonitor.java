/*
 * ThreadMonitor that measures nothing. Every sampling method sends zeros to the callback,
 * getCurrentId returns 0, hasFlag and isActive return false, and setActive ignores its argument.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.spi.SampleCallback;
import com.fenvetra.ee.util.spi.ThreadMonitor;

class NoOpCpuMonitor implements ThreadMonitor
{
    private NoOpCpuMonitor()
    {
    }

    public boolean hasFlag(int millis) {
        return false;
    }

    public long getCurrentId()
    {
        return 0;
    }

    public void setListener(SampleCallback callback)
    {
        callback.onSample(0, 0, 0);
    }

    public void onEnter(Thread current, SampleCallback callback)
    {
        callback.onSample(0, 0, 0);
    }

    public void onExit(Thread current, SampleCallback callback)
    {
        callback.onSample(0, 0, 0);
    }

    public boolean isActive()
    {
        return false;
    }

    public void setActive(boolean active)
    {
    }

    /**
     * Package-visible entry point; the token is never read, so passing null works.
     */
    NoOpCpuMonitor(ConstructorToken token)
    {
        this();
    }
}
