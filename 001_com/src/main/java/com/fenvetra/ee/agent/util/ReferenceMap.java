/*
 * Cache built on AbstractCache whose keys are wrapped by toKey in WeakKey objects bound to this
 * map. purgeClearedReferences drains referenceQueue and removes the entry named by each WeakEntry.
 * It runs before eviction and expiry, and through run when the map is scheduled as a RunnableTask.
 * When AbstractCache's own expiry is off, the constructor asks the configured SliceProvider to
 * schedule the map with globalTtl in seconds. toString appends how many entries were removed this
 * way.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.SliceProvider;

import java.lang.ref.ReferenceQueue;

/**
 * A cache whose keys are held by weak references.
 */
public class ReferenceMap<K,V> extends AbstractCache<K,V> implements RunnableTask
{
    /**
     * Polled by purgeClearedReferences, which casts each item to WeakEntry to find the entry to
     * remove.
     */
    ReferenceQueue<? super K> referenceQueue =
                                        new ReferenceQueue<K>();
    /**
     * Counts entries removed by purging; volatile so that readers such as toString see the latest
     * value.
     */
    private volatile int removedCount;

    /**
     * Delegates with no name, a targetLifeMillis of 0 and no dependency filter.
     */
    public ReferenceMap(int maxSize, int maxInactiveMinutes)
    {
        this(maxSize, maxInactiveMinutes, null, 0);
    }
    
    public ReferenceMap(int maxSize, int maxInactiveMinutes, String name)
    {
        this(maxSize, maxInactiveMinutes, name, 0);
     }
    
    public ReferenceMap(int maxSize, int maxInactiveMinutes, String name, long targetLifeMillis)
    {
    	this(maxSize, maxInactiveMinutes, name, targetLifeMillis, null);
    }

    public ReferenceMap(int maxSize, int maxInactiveMinutes, String name, long targetLifeMillis, EvictionFilter<K,V> dependsOn)
    {
        super(maxSize, maxInactiveMinutes, name, targetLifeMillis, dependsOn);
        // A scheduled purge is requested only when the superclass's expiry is off. If
        // ConfigurationRegistry has no SliceProvider, purging then happens only during evict,
        // expire and beforeExpire.
        if (!expiryEnabled)
        {
            SliceProvider sliceProvider = ConfigurationRegistry.getSliceProvider();        
            if (sliceProvider != null)
            {
                sliceProvider.getSlice(this, globalTtl, globalTtl, AgentTimeUnit.SECONDS);
            }
        }
    }

    @Override
    protected KeyWrapper toKey(K key)
    {
        return new WeakKey(this, key);
    }

    @Override
    protected void evict()
    {
        // Purging first means the superclass evicts from entries whose queued references have
        // already been removed.
        purgeClearedReferences();
        super.evict();
    }

    @Override
    void expire()
    {
        purgeClearedReferences();
        super.expire();
    }

    @Override
    protected void beforeExpire()
    {
        purgeClearedReferences();
    }

    /**
     * Drains the queue, removing and counting one entry per polled reference; an empty queue
     * leaves entries untouched.
     */
    private void purgeClearedReferences()
    {
        boolean __instrument_b = AbstractCache.flowFlag;
        WeakEntry weakEntry = null;
        while ((weakEntry = (WeakEntry) referenceQueue.poll()) != null)
        {
            entries.remove(weakEntry.entry);
            removedCount ++;
            if (__instrument_b) break;
        }
    }

    // Purge cleared references
    public void run()
    {
        purgeClearedReferences();
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder(super.toString());
        // The decoded suffix comes first, followed by the removed count.
        result.append(suffix).append(Integer.toString(removedCount));
        return result.toString();
    }
    private static final String suffix;
    static
    {
        // XORs each char with a key picked by index mod 5 (38, 30, 20, 36, 12), then interns the
        // result.
        char[] chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < len; ++i) {
           switch (i % 5) {
           case 0:
              chars[i] = (char)(chars[i] ^ 38);
              continue;
           case 1:
              chars[i] = (char)(chars[i] ^ 30);
              continue;
           case 2:
              chars[i] = (char)(chars[i] ^ 20);
              continue;
           case 3:
              chars[i] = (char)(chars[i] ^ 36);
              continue;
           default:
              chars[i] = (char)(chars[i] ^ 12);
           }
        }
        suffix = (new String(chars)).intern();
   }
}
