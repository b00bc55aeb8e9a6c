/*
 * Keeps a per-thread StatementCache in the ThreadLocalCleaner passed to the constructor.
 * getContext creates and stores a cache for the calling thread when none exists, and flushContext
 * empties that cache. clearContext refreshes the holder, and cleanupThread clears the holder's
 * value for a given thread. Exceptions in those last three are logged rather than thrown, and the
 * log text and logger name are built once during class initialisation.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.ThreadLocalUtils;
import com.fenvetra.ee.agent.util.ThreadLocalCleaner;
import org.apache.log4j.Logger;

public abstract class AbstractExitMonitor implements ExitMonitor {
    private static final Logger logger;
    /**
     * Shared holder of each thread's StatementCache; subclasses read it directly and
     * getContextHolder hands it to callers.
     */
    protected final ThreadLocalCleaner<StatementCache> contextHolder;
    /**
     * Message prefixes for the three catch blocks, indexed 0 to 2, each built through unmask and
     * then decode when the class initialises.
     */
    private static final String[] strings = {decode(unmask("")),
            decode(unmask("")),
            decode(unmask(""))};

    public AbstractExitMonitor(ThreadLocalCleaner<StatementCache> contextHolder) {
        this.contextHolder = contextHolder;
    }

    protected StatementCache getContext() {
        // Creates a StatementCache with argument false and stores it on first use, so later calls
        // on the same thread get the same instance.
        StatementCache context = this.contextHolder.get();
        if(context == null) {
            context = new StatementCache(false);
            this.contextHolder.set(context);
        }

        return context;
    }

    protected void clearContext() {
        try {
            // A failed refresh is only warned about, so the exception does not reach the caller.
            this.contextHolder.refresh();
        } catch (Exception e) {
            logger.warn(strings[2], e);
        }

    }

    protected void cleanupThread(Thread th) {
        try {
            // Targets thread th rather than the current thread; a failure is logged at error level
            // with the thread in the message.
            ThreadLocalUtils.clearForThread(th, logger, this.contextHolder);
        } catch (Exception e) {
            logger.error(strings[1] + th + "", e);
        }
    }

    protected void flushContext() {
        try {
            // Goes through getContext, so a thread with no cache gets one created just before it
            // is cleared.
            StatementCache cache = this.getContext();
            cache.clear();
        } catch (Exception e) {
            logger.error(strings[0] + Thread.currentThread() + "", e);
        }

    }

    public ThreadLocalCleaner<StatementCache> getContextHolder() {
        return this.contextHolder;
    }

    static {
        logger = Logger.getLogger(decode(unmask("")));
    }

    // First step of restoring a masked string.
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        // A one-character input has that character XORed with 0x46 before decode runs; any other
        // length passes through unchanged.
        if(chars.length == 1) {
            chars[0] ^= 0x46;
        }
        return chars;
    }

    // XORs the characters with a repeating five-value key.
    private static String decode(char[] chars) {
        int length = chars.length;

        // The character at index i is XORed with the key picked by i % 5, e.g. index 7 gives 7 % 5
        // = 2 and key 1; the array is changed in place and the result interned.
        for(int index = 0; length > index; ++index) {
            char value = chars[index];
            int key;
            switch(index % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 70;
            }

            chars[index] = (char)(value ^ key);
        }

        return (new String(chars)).intern();
    }
}
