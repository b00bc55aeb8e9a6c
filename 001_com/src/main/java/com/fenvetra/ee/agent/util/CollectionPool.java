/*
 * Keeps one shared stack of empty ChainedHashMap instances, so callers can borrow a map with
 * acquire and hand it back with release instead of allocating a new one each time. acquire pops
 * the most recently released map under the INSTANCE lock, or builds a new one outside the lock
 * when the pool is empty. release clears the map and keeps it only while fewer than MAX_POOL_SIZE
 * are held. Static reuse and creation counters feed logStatistics, and the private constructor
 * schedules a ResetTask for the instance through ConfigurationRegistry.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.collections.ChainedHashMap;
import com.fenvetra.ee.util.collections.MapBacking;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 *         Object pool maintaining collections (typically maps).
 *         Designed to buffer up to MAX_POOL_SIZE objects.
 */
public class CollectionPool
{
    private static final String[] messages = {decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    public static final Logger LOG = Logger.getLogger((decodeString(decodeChars(""))));

    public static final int MAX_POOL_SIZE = 100;
    public static final boolean POOLING_ENABLED = true;

    /**
     * Both counters are incremented inside the INSTANCE lock in acquire, and the package-private
     * setters below overwrite them.
     */
    private static int reuseCount = 0;
    private static int createCount = 0;

    /**
     * Used as a LIFO stack: acquire takes the last element and release appends. It is guarded by
     * synchronizing on INSTANCE and is never grown past MAX_POOL_SIZE.
     */
    private List<ChainedHashMap> pool = new ArrayList<ChainedHashMap>();

    /**
     * Created when the class initializes, so the refresh task is scheduled on first use of any
     * static method.
     */
    private static final CollectionPool INSTANCE = new CollectionPool();
    private static PendingResult refreshTask;

    private CollectionPool()
    {
        // Passes 30 * 60 * 1000 = 1,800,000 ms (30 minutes) and 60 * 1000 = 60,000 ms (one minute)
        // to the registry's scheduler, both given in milliseconds.
        refreshTask = ConfigurationRegistry.getInstance().schedule(new ResetTask(this), 30 * 60 * 1000L, 60 * 1000L, AgentTimeUnit.MILLISECONDS);
    }

    /**
     *
     * @param expectedSize  the expected number of items in collection
     * @return  a collection to use
     */
    public static ChainedHashMap acquire(int expectedSize)
    {
        int flag=ThreadLocalCleaner.stopFlag;
        synchronized (INSTANCE)
        {
            int size = INSTANCE.pool.size();

            if (size > 0)
            {
                reuseCount++;

                // Taking from the end avoids shifting the ArrayList's remaining elements.
                ChainedHashMap chainedHashMap = INSTANCE.pool.remove(size - 1);

                // release clears every map before storing it, so a non-empty map here was filled
                // after it was handed back. That case fails with an IllegalStateException whose
                // message ends with a fresh Throwable's string.
                if (chainedHashMap.size() > 0)
                {
                    throw new IllegalStateException(messages[0] + new Throwable());
                }

                return chainedHashMap;
            }

            createCount++;
        }

        // expectedSize reaches only a newly built MapBacking; a reused map is returned whatever
        // size was requested.
        ChainedHashMap toRet = (new ChainedHashMap(new MapBacking(expectedSize)));
        if(BciEngineState.toggled){flag++;ThreadLocalCleaner.stopFlag=flag;}
        return toRet;
    }

    public static void release(ChainedHashMap collection)
    {
        synchronized (INSTANCE)
        {
            // When the pool already holds 100 maps, the map is neither cleared nor kept, so its
            // entries stay as the caller left them.
            if (INSTANCE.pool.size() < MAX_POOL_SIZE)
            {
                collection.clear();

                // Guards against a clear that left entries behind, using the same failure as
                // acquire.
                if (collection.size() > 0)
                {
                    throw new IllegalStateException(messages[0] + new Throwable());
                }

                INSTANCE.pool.add(collection);
            }
        }
    }

    public static void logStatistics()
    {
        // Logs nothing until at least one map has been created. The counters are read here without
        // taking the lock.
        if (createCount != 0)
        {
            LOG.info(messages[1] + reuseCount + messages[2] + createCount + "");
        }
    }

    static CollectionPool getInstance()
    {
        return INSTANCE;
    }

    /**
     * Both setters return the value they assign.
     */
    static int setReuseCount(int reuseCount)
    {
        return CollectionPool.reuseCount = reuseCount;
    }

    static int setCreateCount(int createCount)
    {
        return CollectionPool.createCount = createCount;
    }

    // XOR-decodes an obfuscated string literal
    private static char[] decodeChars(String s) {
        char     ai[] = s.toCharArray();                if(ai.length == 1) {
        ai[0] = (char)(ai[0] ^ 0x5b);            }         return ai;
    }

    /**
     * XORs each character in place with a key picked by its index mod 5 (3, 4, 48, 77, 91 in that
     * order) and returns the interned result.
     */
    private static String decodeString(char[] ac) {
        char[] ad = ac;
        for(int i = 0, n = ad.length; n > i; i++) {
            int j;
            switch (i%5) {
                case 0:    j = 3;         break;      case 1:    j = 4;         break;      case 2:    j = 48;         break;      case 3:    j = 77;         break;      default:    j = 91;         break;} ad[i] = (char)(ad[i] ^ j);
        }          return (new String(ad)).intern();
    }

}
