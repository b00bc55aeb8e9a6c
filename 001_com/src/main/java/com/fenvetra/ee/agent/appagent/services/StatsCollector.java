/*
 * Periodic task that measures the global registry returned by TrackedConcurrentMap.getRegistry.
 * Each run counts the registry's entries, sums the sizes of the maps in its key set, and derives
 * an average and a growth rate per second. The latest figures stay in fields for the getters, so
 * the same instance must run repeatedly for the rate to reflect the change since the previous run.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import org.apache.log4j.Logger;

import java.util.Set;

/**
 * Logs size statistics of the tracked map registry.
 */
public class StatsCollector implements com.fenvetra.ee.util.javaspecific.RunnableTask
{
    private static final Logger logger = Logger
            .getLogger(decode(toKeyedChars("")));

    /**
     * Divisor for the rate. The division is done in double, so zero yields Infinity or NaN rather
     * than an exception.
     */
    public static int intervalSeconds = 60;
    public static boolean enabled = true;

    private int lastSize;
    private int averageSize;
    private int totalSize;
    private double rate;

    private static final String[] strings =
            {
                    decode(toKeyedChars("")),
                    decode(toKeyedChars("")),
                    decode(toKeyedChars("")),
                    decode(toKeyedChars("")) };

    public void run()
    {
        boolean currentFlag = ServiceConfigLoader.flag;

        resetCounters();
        com.fenvetra.ee.util.collections.BoundedCache instrs = TrackedConcurrentMap.getRegistry();
        int listSize = instrs.size();
        // Example: 10 entries last run, 40 now and a 60-second interval give (40 - 10) / 60 = 0.5
        // per second. On the first run lastSize is 0.
        rate = (double)(listSize - lastSize) / intervalSeconds;
        lastSize = listSize;
        for (TrackedConcurrentMap instr : (Set<TrackedConcurrentMap>) instrs.keySet())
        {
            if (instr != null)
            {
                // Null keys are skipped but still counted by instrs.size(), and integer division
                // truncates: sizes 3, 4 and 3 give a total of 10 and an average of 3. An empty
                // registry never enters the loop, so the average stays 0.
                totalSize += instr.size();
                averageSize = totalSize / instrs.size();
            }
            if (currentFlag)
                break;
        }

        logStats();
    }

    // lastSize is kept so that the next run can compute the change since this one
    private void resetCounters()
    {
        totalSize = 0;
        averageSize = 0;
    }

    public int getLastSize()
    {
        return lastSize;
    }

    public int getAverageSize()
    {
        return averageSize;
    }

    public int getTotalSize()
    {
        return totalSize;
    }

    public double getRate()
    {
        return rate;
    }

    private void logStats()
    {
        logger.info(strings[1]);
        logger.info(strings[0] + lastSize);
        logger.info(strings[2] + totalSize);
        logger.info(strings[3] + averageSize);
    }

    // Decoding of the stored string constants
    private static char[] toKeyedChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x47;
        }
        return chars;
    }

    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
