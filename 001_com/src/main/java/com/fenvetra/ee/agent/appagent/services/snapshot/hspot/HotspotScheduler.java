package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import org.apache.log4j.Logger;

/**
 * Manages the lifecycle of the periodic time update task.
 * Schedules TimeUpdateTask every 2 ms to refresh a cached wall-clock timestamp.
 */
public class HotspotScheduler {
    /** Log message templates resolved at runtime. */
    private static final String[] messages = {
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
    };

    private static final Logger logger = Logger.getLogger(xorToString(toXorChars("")));
    private static volatile long lastUpdateTime = System.currentTimeMillis();
    private static PendingResult scheduledTask;

    /**
     * Starts the time update task. Automatically stops any previously
     * scheduled task before scheduling a new one.
     */
    public static synchronized void start() {
        stop();
        scheduledTask = ConfigurationRegistry.getScheduler().schedule(new TimeUpdateTask(), 0L, 2L, AgentTimeUnit.MILLISECONDS);
        logger.info(messages[1]);
    }

    /**
     * Stops the time update task if it is currently scheduled.
     */
    public static synchronized void stop() {
        if (scheduledTask == null || scheduledTask.isDone()) {
            return;
        }
        scheduledTask.cancel(false);
        scheduledTask = null;
        logger.info(messages[0]);
    }

    /**
     * Returns the most recent time update value.
     *
     * @return current time in milliseconds
     */
    public static long getCurrentTime() {
        return lastUpdateTime;
    }

    /**
     * Updates the cached timestamp. Called by TimeUpdateTask on each tick.
     *
     * @param time current time in milliseconds
     * @return the time value stored
     */
    static long setCurrentTime(long time) {
        lastUpdateTime = time;
        return time;
    }

    static long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * XORs the first character with 0x6e when the input has fewer than two characters.
     *
     * @param code encoded string
     * @return the characters of the string
     */
    private static char[] toXorChars(String code) {
        char[] chars = code.toCharArray();
        if (chars.length != 1) {
            return chars;
        }
        chars[0] = (char) (chars[0] ^ 110);
        return chars;
    }

    /**
     * Decodes the characters with a repeating five-value XOR key and interns the result.
     *
     * @param encrypted encoded characters (from {@link #toXorChars})
     * @return interned decoded string
     */
    private static String xorToString(char[] encrypted) {
        int len = encrypted.length;
        char[] decoded = encrypted;
        for (int i = 0; (len = len) > i; i++) {
            char c = decoded[i];
            int xorKey;
            switch (i % 5) {
                case 0:
                    xorKey = 40;
                    break;
                case 1:
                    xorKey = 86;
                    break;
                case 2:
                    xorKey = 4;
                    break;
                case 3:
                    xorKey = 39;
                    break;
                default:
                    xorKey = 110;
                    break;
            }
            decoded[i] = (char) (c ^ xorKey);
        }
        return new String(decoded).intern();
    }
}
