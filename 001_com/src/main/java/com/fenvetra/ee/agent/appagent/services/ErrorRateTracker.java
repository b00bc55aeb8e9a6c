package com.fenvetra.ee.agent.appagent.services;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Collects call/error counts and error rate,
 * maintains an array of flags for tracked ids.
 */
class ErrorRateTracker extends Handler {
    private static final Logger logger =
            Logger.getLogger(fromObfChars(toObfChars("")));
    /**
     * Added to the call count when computing the error rate.
     */
    public static final short smoothingFactor = 50;
    /**
     * Indexed by id, used as ad hoc bit array.
     */
    public final AtomicBoolean[] flags = new AtomicBoolean[5001];
    /**
     * Indexed by id, used as a primitive map,
     * contains total call counts for each id.
     */
    public final AtomicInteger[] totalCounts = new AtomicInteger[5001];
    /**
     * Indexed by id, used as a primitive map,
     * contains error counts for each id.
     */
    public final AtomicInteger[] errorCounts = new AtomicInteger[5001];

    /**
     * Returned for invalid id value.
     */
    public static final int INVALID_COUNT = -1;
    /**
     * Returned as error rate for invalid id value.
     */
    public static final double NO_RATIO = -0.1;
    private static final double ERROR_THRESHOLD = 0.5;
    private static final String logPrefix = fromObfChars(toObfChars(""));

    public short getCapacity() {
        return 5000;
    }

    /**
     * Returns {@code true} if the error rate is at least 0.5 (50%).
     *
     * @param id id
     * @return {@code true} if error rate is at least 50%
     */
    public boolean isErrorRateHigh(int id) {
        double ratio = computeErrorRate(id);
        if (logger.getLevel() == Level.TRACE) {
            logger.trace(logPrefix + id + "" + ratio + "");
        }
        return ratio >= ERROR_THRESHOLD;
    }

    /**
     * Returns error rate for a given id: errors / (calls + smoothingFactor).
     *
     * @param id id
     * @return error rate
     */
    private double computeErrorRate(int id) {
        if (!isValidId(id)) return NO_RATIO;
        int calls = totalAt(id).get();
        return (double) errorAt(id).get() / (calls + smoothingFactor);
    }

    /**
     * Returns call count.
     *
     * @param id id
     * @return call count
     */
    public int getTotalCount(int id) {
        if (!isValidId(id)) return INVALID_COUNT;
        return totalAt(id).get();
    }

    /**
     * Returns error count.
     *
     * @param id id
     * @return error count
     */
    public int getErrorCount(int id) {
        if (!isValidId(id)) return INVALID_COUNT;
        return errorAt(id).get();
    }

    /**
     * Returns the flag for the given id.
     *
     * @param id id
     * @return flag state
     */
    public boolean isFlagged(int id) {
        if (!isValidId(id)) return false;
        return flagAt(id).get();
    }

    /**
     * Sets the flag for the given id.
     *
     * @param id id
     */
    public void setFlag(int id) {
        if (!isValidId(id)) return;
        flagAt(id).set(true);
    }

    public void recordCall(int id) {
        if (!isValidId(id)) return;
        totalAt(id).incrementAndGet();
    }

    public void recordError(int id) {
        if (!isValidId(id)) return;
        errorAt(id).incrementAndGet();
    }

    private AtomicBoolean flagAt(int id) {
        if (flags[id] == null) {
            synchronized (flags) {
                if (flags[id] == null) {
                    flags[id] = new AtomicBoolean();
                }
            }
        }
        return flags[id];
    }

    private AtomicInteger totalAt(int id) {
        if (totalCounts[id] == null) {
            synchronized (totalCounts) {
                if (totalCounts[id] == null) {
                    totalCounts[id] = new AtomicInteger(0);
                }
            }
        }
        return totalCounts[id];
    }

    private AtomicInteger errorAt(int id) {
        if (errorCounts[id] == null) {
            synchronized (errorCounts) {
                if (errorCounts[id] == null) {
                    errorCounts[id] = new AtomicInteger(0);
                }
            }
        }
        return errorCounts[id];
    }

    public void reset() {
        clearCounters();
    }

    private void clearCounters() {
        boolean recoverable = AgentMonitor.recoverable;
        for (int i = 0; i < 5000; i++) {
            flags[i] = null;
            totalCounts[i] = null;
            errorCounts[i] = null;

            if (recoverable) break;
        }
    }

    public void shutdown() {
    }

    private static char[] toObfChars(String plainText) {
        char[] chars = plainText.toCharArray();
        if (1 < chars.length) return chars;
        chars[0] ^= '\u000e';
        return chars;
    }


    private static String fromObfChars(char[] chars)
    {
        for (int i = 0, count = chars.length; i < count; i++) {
            chars[i] ^= ((i % 5 == 0) ? '3' : (i % 5 == 1) ? 'u' : (i % 5 == 2) ? '2' : (i % 5 == 3) ? 'G' : '\u000e');
        }
        return new String(chars).intern();
    }


}
