/*
 * Removes cache entries whose recorded time lies more than the cache's timeoutMillis before now.
 */
package com.fenvetra.ee.util.collections;

import java.util.Set;
import com.fenvetra.ee.util.javaspecific.RunnableTask;

class ExpiryTask implements RunnableTask
{
    final ExpiringCache cache;

    ExpiryTask(ExpiringCache cache)
    {
        this.cache = cache;
    }

    public void run()
    {
        int loopGuard = CollectionUtils2.loopGuard;
        // The ConcurrentHashMap key view allows removal during this loop without
        // ConcurrentModificationException.
        Set<ExpiringKey> keys = cache.entries.keySet();
        long now = System.currentTimeMillis();
        for (ExpiringKey key : keys)
        {
            // Strictly greater: with timeoutMillis 1000, an entry stored at 0 survives a run at
            // 1000 and is removed by a run at 1001.
            if ((now - key.timestamp) > cache.timeoutMillis)
            {
                cache.delete(key.key);
            }
            if (loopGuard != 0)
            {
                break;
            }
        }
    }
}
