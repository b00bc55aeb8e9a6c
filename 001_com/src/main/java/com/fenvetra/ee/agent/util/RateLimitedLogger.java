/*
 * Rate state is static, so all instances share one window, one budget and one overflow count. When
 * the wrapped logger has debug off, debug charges the message length through tryAcquire, which
 * first calls resetWindow once the window has elapsed; resetWindow reports the accumulated
 * overflow at info and zeroes both counters.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.javaspecific.MutableLong;
import com.fenvetra.ee.util.spi.Counter;
import com.fenvetra.ee.util.spi.TimingSnapshot;
import org.apache.log4j.Logger;

/**
 * While debug is disabled on the wrapped logger, forwards debug messages at info level until a budget of message
 * characters per time window is used up; the overflow is counted and reported when the window is reset.
 */
public class RateLimitedLogger extends LoggerAdapter {
    private static TimingSnapshot lastResetMillis = new MutableLong(MutableLong.minValue);
    private static Counter callCount = new ConcurrentInteger(0);
    private static Counter overflowCount = new ConcurrentInteger(0);
    private static TimingSnapshot windowSeconds = new MutableLong(300);
    private static volatile int maxPerWindow = 1000000;

    public RateLimitedLogger(Logger logger) {
        super(logger);
    }

    /**
     * Reports true whatever the wrapped logger says, so guarded debug calls always reach debug,
     * which does the filtering.
     */
    @Override
    public boolean isDebugEnabled() {
        return true;
    }

    /**
     * @return true if the budget of the current window is used up
     */
    private boolean tryAcquire(int acquire) {
        // The window is in seconds, scaled to millis: with 300 the window resets 300000 ms after
        // the last reset.
        if(TimeUtil.getCurrentTimeMillis() >= lastResetMillis.getStartTime() + (windowSeconds.getStartTime() * 1000)) {
            resetWindow();
        }

        // Checks before adding, retrying the compare-and-set under contention, so one message may
        // overshoot: with 1000000 allowed and 999990 used, a 50-character message passes, leaving
        // 1000040, and the next is refused.
        int curCallCount = 0;
        do {
            curCallCount = callCount.getValue();
            if(curCallCount >= maxPerWindow) {
                int curOverflowCount = 0;
                // The refused message's length, not a count of messages, is added to the overflow.
                do {
                    curOverflowCount = overflowCount.getValue();
                } while(!overflowCount.compareAndSet(curOverflowCount, curOverflowCount + acquire));

                return true;
            }
        } while(!callCount.compareAndSet(curCallCount, curCallCount + acquire));

        return false;
    }

    private void resetWindow() {
        // The time test is repeated under the class lock so that when several threads find the
        // window expired, only the first reports and resets; the rest see the new start time.
        synchronized(RateLimitedLogger.class) {
            if(TimeUtil.getCurrentTimeMillis() >= lastResetMillis.getStartTime() + (windowSeconds.getStartTime() * 1000)) {
                if(overflowCount.getValue() > 0) {
                    logger.info(encodedStrings[1] + overflowCount + encodedStrings[0]);
                }
                callCount.setValue(0);
                overflowCount.setValue(0);
                lastResetMillis.setStartTime(TimeUtil.getCurrentTimeMillis());
            }
        }
    }

    @Override
    public void debug(String message) {
        if(!logger.isDebugEnabled()) {
            // True means the budget is used up and the message is dropped, already counted as
            // overflow.
            if(tryAcquire(message.length())) {
                return;
            } else {
                logger.info(message);
                if(forceEnabled) {
                    logger.debug(message);
                }
            }
        } else {
            logger.debug(message);
        }
    }

    public static long getWindowSeconds() {
        return windowSeconds.getStartTime();
    }

    public static int getMaxPerWindow() {
        return maxPerWindow;
    }

    public static void setWindowSeconds(long wndSeconds) {
        windowSeconds.setStartTime(wndSeconds);
    }

    public static void setMaxPerWindow(int maxPerWnd) {
        maxPerWindow = maxPerWnd;
    }

    private static final String[] encodedStrings = {decodeString(""),
            decodeString(""),
    };

    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int k = 0; k < chars.length; k++) {
            chars[k] ^= "tfqn\t".charAt(k % 5);
        }
        return new String(chars).intern();
    }


}
