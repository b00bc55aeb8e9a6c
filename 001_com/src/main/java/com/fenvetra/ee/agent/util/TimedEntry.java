/*
 * A cache entry that records its creation time in wall-clock milliseconds and on the owning
 * cache's own clock, and sorts by the cache clock so that earlier entries come first.
 */
package com.fenvetra.ee.agent.util;

class TimedEntry implements Comparable<TimedEntry>
{
    protected Object key;
    protected KeyWrapper value;
    long ticks;
    long createdMillis;
    final AbstractCache clock;


    protected TimedEntry(AbstractCache cache, Object key, KeyWrapper value) {
        this.clock = cache;
        this.key = key;
        this.value = value;
        this.createdMillis = System.currentTimeMillis();
        this.ticks = cache.currentTime();
    }

    KeyWrapper getValue()
    {
        return value;
    }

    Object getKey()
    {
        return key;
    }

    public int compareTo(TimedEntry o)
    {
        return (ticks < o.ticks) ? -1 : +1;
    }
}
