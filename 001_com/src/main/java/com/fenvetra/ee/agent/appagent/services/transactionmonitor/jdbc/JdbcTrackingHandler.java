/*
 * Implements ExitMonitor as a thin adapter over one StatementCache, mapping each label, bind and
 * statistics operation to a call on that cache. When lookupLabel or lookupEntry finds nothing, it
 * logs a rate-limited warning with the cache size and the unresolved key. The warning counter is
 * the only other state the handler keeps.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.ThreadLocalCleaner;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import org.apache.log4j.Logger;

public class JdbcTrackingHandler
implements ExitMonitor
{
    private static final Logger logger;
    /**
     * Counts the warnings issued by warnIfUnresolved, across every thread that uses this handler.
     */
    private final ConcurrentInteger threadState = new ConcurrentInteger();
    private final StatementCache delegate;
    private static final String[] strings = new String[]{JdbcTrackingHandler.decodeXorString(JdbcTrackingHandler.toCharArrayXor("")), JdbcTrackingHandler.decodeXorString(JdbcTrackingHandler.toCharArrayXor("")), JdbcTrackingHandler.decodeXorString(JdbcTrackingHandler.toCharArrayXor(""))};

    static {
        logger = Logger.getLogger(JdbcTrackingHandler.decodeXorString(JdbcTrackingHandler.toCharArrayXor("")));
    }

    // Restores an obfuscated string constant.
    private static String decodeXorString(char[] str) {
        int length = str.length;
        int index = 0;
        while (length > index) {
            // The key depends on the index modulo five; the array is rewritten in place and the
            // result interned.
            int n = (index % 5) != 0 ? ((index % 5) != 1 ? ((index % 5) != 2 ? ((index % 5) != 3 ? 27 : 96) : 27) : 15) : 4;
            str[index] = (char)(str[index] ^ n);
            ++index;
        }
        return new String(str).intern();
    }

    // Prepares an obfuscated string constant for decoding.
    private static char[] toCharArrayXor(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            // Only single-character input is changed here.
            chars[0] = (char)(chars[0] ^ 27);
        }
        return chars;
    }

    public JdbcTrackingHandler() {
        // Wraps a new cache built with true; the second constructor lets a caller share an
        // existing cache.
        this(new StatementCache(true));
    }

    public JdbcTrackingHandler(StatementCache containerCache) {
        this.delegate = containerCache;
    }

    public void addLabel(Object resource, String sql, boolean batch) {
        // The batch flag is not read, so a label is stored the same way either way.
        this.delegate.put(resource, sql);
    }

    public void addReference(Object resource, boolean errorOccurred) {
        // Removes the resource's entry, and errorOccurred does not change what is done.
        this.delegate.remove(resource);
    }

    public String lookupLabel(Object ctx) {
        // After the warning, the null is still returned to the caller.
        String sql = this.delegate.getSql(ctx);
        if (sql == null) {
            this.warnIfUnresolved(ctx);
        }
        return sql;
    }

    public void addIndexedEntry(Object objectHashcode, Integer value, Object ctx) {
        this.delegate.setBind(objectHashcode, value, ctx);
    }

    public void removeIndexedEntry(Object id) {
        this.delegate.removeBinds(id);
    }

    public Object[] getArguments(Object ctx) {
        return this.delegate.getBinds(ctx);
    }

    public void putLabel(Object ctx, String sql) {
        this.delegate.recordStatement(ctx, sql);
    }

    public void removeReference(Object ctx) {
        this.delegate.recordExecution(ctx);
    }

    public void removeLabel(Object ctx) {
        this.delegate.forget(ctx);
    }

    public JdbcStatementStats lookupEntry(Object ctx) {
        JdbcStatementStats context = this.delegate.getStats(ctx);
        if (context == null) {
            this.warnIfUnresolved(ctx);
        }
        return context;
    }

    public ExitMonitor asIdentityCache() {
        // Returns this same instance rather than a separate view.
        return this;
    }

    public boolean isEnabled() {
        return true;
    }

    public void registerEviction() {
    }

    public void clearAll() {
        this.delegate.clear();
    }

    public void releaseThread(Thread t) {
    }

    public void flushCaches() {
    }

    private void warnIfUnresolved(Object ctx) {
        // The first read stops the counter from growing once it passes five, and the increment
        // result caps logging at five warnings: after five warnings, the sixth miss reads 5,
        // increments to 6 and logs nothing. An overflowed cache suppresses warnings entirely.
        if (!this.delegate.isOverflowed() && this.threadState.getValue() <= 5 && this.threadState.incrementAndGet() <= 5) {
            logger.warn(strings[0] + this.delegate.size() + strings[1] + strings[2] + ctx + "");
        }
    }

    public ThreadLocalCleaner<StatementCache> getContextHolder() {
        return null;
    }
}
