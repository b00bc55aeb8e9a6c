/*
 * Keeps JDBC statement text, bind arguments and statement stats in two StatementCache instances: a
 * shared primaryCache and a context cache obtained from getContext(). Most writes go to both
 * caches, and reads try the context first with primaryCache as the fallback. A lookup that misses
 * the context is counted as a miss, and a lookup that reaches checkThresholds is counted as a hit.
 * Enough misses install a JdbcTrackingHandler over primaryCache and clear the context, while a
 * long run of hits with no misses installs a JdbcDataStore over the context holder and shuts
 * primaryCache down. The counters and the flushed flag are shared by every caller of one instance.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorSettings;
import com.fenvetra.ee.agent.util.ThreadLocalCleaner;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import org.apache.log4j.Logger;

/**
 * Tracks JDBC statement data in a shared cache and in a per-thread context.
 */
public class ConnectionMetadataCache extends AbstractExitMonitor
{
    private static final String[] messages = { decodeString(toCharArray("")), // 0
            decodeString(toCharArray("")), // 1
            decodeString(toCharArray("")), // 2
            decodeString(toCharArray("")), // 3
            decodeString(toCharArray("")), // 4
            decodeString(toCharArray("")), // 5
            decodeString(toCharArray("")), // 6
            decodeString(toCharArray("")), // 7
    };

    private static final Logger LOG = Logger.getLogger(decodeString(toCharArray("")));

    /**
     * Shared cache built with true; it is the fallback whenever the context cache has no entry.
     */
    private final StatementCache primaryCache = new StatementCache(true);

    /**
     * Counts calls to checkThresholds; it is reset to 0 when the first phase ends at
     * SMALL_THRESHOLD.
     */
    private final ConcurrentInteger hitCounter = new ConcurrentInteger();

    /**
     * Advanced by evictStale only while the context cache is not overflowed; it is reset together
     * with hitCounter and must still be 0 for the LARGE_THRESHOLD switch.
     */
    private final ConcurrentInteger missCounter = new ConcurrentInteger();

    /**
     * Caps warnIfMissing at five warnings between resets.
     */
    private final ConcurrentInteger sweepCounter = new ConcurrentInteger();

    public ConnectionMetadataCache()
    {
        this(new ThreadLocalCleaner<StatementCache>());
    }

    public ConnectionMetadataCache(ThreadLocalCleaner<StatementCache> holder)
    {
        super(holder);
    }

    public void registerEviction()
    {
        // Points JdbcHelper state at a JdbcTrackingHandler backed by primaryCache; evictStale
        // calls this once MIN_HITS misses are reached.
        JdbcHelper.setState(new JdbcTrackingHandler(primaryCache));
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }
    /**
     * Always stores in primaryCache; with useLocal it also stores in the context, so a later
     * lookupLabel hits without counting a miss.
     */
    public void addLabel(Object key, String sql, boolean useLocal)
    {
        primaryCache.put(key, sql);
        if (useLocal) {
        	getContext().put(key, sql);
        }
    }

    public void addReference(Object key, boolean useLocal)
    {
        primaryCache.remove(key);
        if (useLocal) {
            getContext().remove(key);
        }
    }

    public String lookupLabel(Object key)
    {
        // Context first; a hit here skips evictStale and goes straight to checkThresholds.
        String sql = getContext().getSql(key);

        if (null == sql) {
            // Counted as a miss before primaryCache is consulted, even if primaryCache then has
            // the entry.
            evictStale();
            sql = primaryCache.getSql(key);
            if (null != sql) {
                return sql;
            }
            warnIfMissing();

            // With traceLevel 0 a miss in both caches returns null without counting a hit;
            // otherwise it falls through to checkThresholds and still returns null.
            if (JdbcHelper.traceLevel == 0) {
                return sql;
            }
        }

        checkThresholds();
        return sql;
    }

    public void addIndexedEntry(Object key, Integer index, Object args)
    {
        primaryCache.setBind(key, index, args);
        getContext().setBind(key, index, args);
    }

    public void removeIndexedEntry(Object key)
    {
        primaryCache.removeBinds(key);
        getContext().removeBinds(key);
    }

    /**
     * Reads the context and then primaryCache but, unlike lookupLabel, touches no counter.
     */
    public Object[] getArguments(Object key)
    {
        Object[] args = getContext().getBinds(key);

        if (null == args) {
            args = primaryCache.getBinds(key);
        }

        return args;
    }

    public void putLabel(Object target, String sql)
    {
        primaryCache.recordStatement(target, sql);
        getContext().recordStatement(target, sql);
    }

    public void removeReference(Object target)
    {
        primaryCache.recordExecution(target);
        getContext().recordExecution(target);
    }

    public void removeLabel(Object connection)
    {
        primaryCache.forget(connection);
        getContext().forget(connection);
    }

    /**
     * Same miss and hit accounting as lookupLabel, applied to JdbcStatementStats keyed by
     * connection.
     */
    public JdbcStatementStats lookupEntry(Object connection)
    {
        JdbcStatementStats stats = getContext().getStats(connection);

        if (null == stats) {

            evictStale();
            stats = primaryCache.getStats(connection);

            if (null != stats) {
                return stats;
            }

            warnIfMissing();

            if (JdbcHelper.traceLevel == 0) {
                return stats;
            }
        }

        checkThresholds();

        return stats;
    }

    public void clearAll()
    {
        primaryCache.clear();
        clearContext();
    }

    public void releaseThread(Thread thread)
    {
        cleanupThread(thread);
    }

    public void flushCaches()
    {
        flushContext();
    }

    /**
     * False during the first phase, which counts hits up to SMALL_THRESHOLD; true afterwards, when
     * hits count toward LARGE_THRESHOLD.
     */
    private volatile boolean flushed = false;

    /* Cache dynamic thresholds */

    public static final int SMALL_THRESHOLD = 1000;

    public static final int LARGE_THRESHOLD = 10 * 1000;

    public static final int MIN_HITS = 30;

    /**
     * Example: the 1000th call logs, zeroes all three counters and sets flushed. After that, once
     * hitCounter reaches 10000 while missCounter is still 0 (no evictStale miss since the reset),
     * the state switches to JdbcDataStore and primaryCache is shut down.
     */
    private void checkThresholds() {
        if (!flushed) {
            if (hitCounter.incrementAndGet() >= SMALL_THRESHOLD) {
                LOG.info(messages[2]
                        +
                        hitCounter.getValue() +
                        "");
                hitCounter
                        .setValue(0);
                missCounter.setValue(0);
                sweepCounter.setValue(0);
                flushed = true;
            }
        } else {
            if (hitCounter.incrementAndGet() >= LARGE_THRESHOLD && missCounter.getValue() == 0) {
                LOG.info(messages[1]
                        +
                        hitCounter.getValue()
                        +
                        messages[3] +
                        messages[0]
                );

                JdbcHelper.setState(new JdbcDataStore(contextHolder));

                primaryCache.shutdown();
            }
        }
    }

    private void warnIfMissing() {
        // Because && short-circuits, sweepCounter only advances while primaryCache is not
        // overflowed, so the five-warning limit counts only those cases.
        if (!primaryCache.isOverflowed() && sweepCounter.incrementAndGet() <= 5) {
            LOG.warn(messages[4]);
        }
    }

    private void evictStale() {
        // Misses are counted only while the context is not overflowed; from the 30th counted miss
        // on, every further counted miss enters this block.
        if (!getContext().isOverflowed() &&
                missCounter.incrementAndGet() >= MIN_HITS) {
            // When the agent is disabled, the switch is skipped and only the debug message can be
            // logged.
            if (!TransactionMonitorSettings.getInstance().isAgentDisabled()) {
                LOG.info(messages[5]
                        +
                        missCounter.getValue()
                        +
                        messages[3] +
                        messages[6]
                );
                registerEviction();
                // Runs after registerEviction, so the tracking handler is installed before the
                // context is cleared.
                clearContext();

                // With traceLevel 0 the debug message is skipped once the switch has run.
                if (JdbcHelper.traceLevel == 0) {
                    return;
                }
            }

            if (LOG.isDebugEnabled()) {
                LOG.debug(messages[5]
                        +
                        missCounter.getValue()
                        +
                        messages[3] +
                        messages[7]
                );
            }
        }
    }

    public ExitMonitor asIdentityCache()
    {
        return this;
    }

    @Override
    public ThreadLocalCleaner<StatementCache> getContextHolder()
    {
        return contextHolder;
    }

    // Decodes an obfuscated string constant with a five-value XOR key.
    private static String decodeString(char[] chars)
    {
        for (int i = 0, len = chars.length; i < len; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded results share one String instance.
        return new String(chars).intern();
    }

    /**
     * A one-character input has its char XORed with 26 before decodeString applies its position
     * key; inputs of any other length pass through unchanged.
     */
    private static char[] toCharArray(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 26;
        }
        return chars;
    }
}
