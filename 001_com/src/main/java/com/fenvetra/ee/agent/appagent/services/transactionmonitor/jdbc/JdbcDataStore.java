/*
 * Gives JDBC instrumentation a per-thread store, reached through the inherited getContext(), for a
 * statement's SQL text, its bind parameters by index and its execution stats. Labels are put,
 * looked up and removed by statement object, and bind values are set, read and removed the same
 * way. The two lookups log a warning when nothing is found, but only up to a fixed count per store
 * and never while the context reports overflow. clearAll, releaseThread and flushCaches pass
 * straight to the superclass context operations.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.ThreadLocalCleaner;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import org.apache.log4j.Logger;

public class JdbcDataStore extends AbstractExitMonitor {

    private static final Logger log = Logger.getLogger(xorStr(xorStr("")));
    private static final String strings[] = {xorStr(xorStr("")),
            xorStr(xorStr("")),
            xorStr(xorStr(""))};
    /**
     * The cap on missing-entry warnings: warnMissing logs at most this many times over the life of
     * one store.
     */
    public static final int warnLevel = 5;
    /**
     * Counts warnings logged so far; no shown code resets it.
     */
    private final ConcurrentInteger logLevel = new ConcurrentInteger();


    public JdbcDataStore(ThreadLocalCleaner<StatementCache> cleaner) {
        super(cleaner);
    }

    public void addLabel(Object object, String statement, boolean potentialPS) {
        // When potentialPS is false the SQL is not stored, so a later lookupLabel for that object
        // returns null.
        if (potentialPS) {
            getContext().put(object, statement);
        }
    }

    public void addReference(Object object, boolean potentialPS) {
        // This deletes the object's stored context entry, and only when potentialPS is true.
        if (potentialPS) {
            getContext().remove(object);
        }
    }

    public String lookupLabel(Object object) {
        String sql = getContext().getSql(object);
        // A null result is returned to the caller as is; the only side effect is the capped
        // warning.
        if (sql == null) {
            warnMissing(object);
        }
        return sql;
    }

    public void addIndexedEntry(Object ps, Integer idx, Object param) {
        // Binds are kept per statement by parameter index, so setting the same index twice leaves
        // only the later value.
        getContext().setBind(ps, idx, param);
    }

    public void removeIndexedEntry(Object ps) {
        getContext().removeBinds(ps);
    }

    public Object[] getArguments(Object stmt) {
        return getContext().getBinds(stmt);
    }

    public void putLabel(Object stmt, String sql) {
        getContext().recordStatement(stmt, sql);
    }

    public void removeReference(Object stmt) {
        getContext().recordExecution(stmt);
    }

    public void removeLabel(Object stmt) {
        getContext().forget(stmt);
    }

    public JdbcStatementStats lookupEntry(Object stmt) {
        JdbcStatementStats stats = getContext().getStats(stmt);
        // A missing entry goes through the same capped warning as lookupLabel, and null is
        // returned.
        if (stats == null) {
            warnMissing(stmt);
        }
        return stats;
    }

    /**
     * Clear all information
     */
    public void clearAll() {
        clearContext();
    }

    /**
     * Cleanup when the thread goes away.
     *
     * @param thread the thread
     */
    public void releaseThread(Thread thread) {
        cleanupThread(thread);
    }

    /**
     * Flush activities
     */
    public void flushCaches() {
        flushContext();
    }

    /*
      Return whether we are currently accumulating activity
    */

    public boolean isEnabled() {
        return false;
    }

    /**
     * Create a metadata collector
     *
     * @return the collector
     */

    public ExitMonitor asIdentityCache() {
        // Each call builds a new cache that shares this store's contextHolder rather than copying
        // it.
        return new ConnectionMetadataCache(contextHolder);
    }

    /**
     * Registers the JDBC tracking handler.
     */
    public void registerEviction() {
        // Each call installs a new handler through the static JdbcHelper.setState.
        JdbcHelper.setState(new JdbcTrackingHandler());
    }

    //log a statement for a missing JDBC collection
    private void warnMissing(Object stmt) {
        // An overflowed context returns here before the counter is touched, so such misses use up
        // none of the warning count.
        if (getContext().isOverflowed()) {
            return;
        }
        if (logLevel.getValue() > warnLevel) {
            return;
        }
        // The limit is checked again on the incremented value: calls one to five log, the sixth
        // increments to 6 and returns, and from then on the first check returns.
        if (logLevel.incrementAndGet() > warnLevel) {
            return;
        }
        log.warn(strings[2] + getContext().size() + strings[1] + strings[0] + stmt + "");
    }

    // First step of decoding an obfuscated string constant.
    private static char[] xorStr(String input) {
        // Only a one-character input is changed here, by XOR with a fixed value.
        char[] characters = input.toCharArray();
        if (characters.length == 1) {
            characters[0] ^= 15;
        }
        return characters;
    }

    // Second step of decoding an obfuscated string constant.
    private static String xorStr(char characters[]) {
        String retVal;
        char key[] = new char[]{105, 81, 81, 73, 15};
        for (int ii = 0, n = characters.length; ii < n; ++ii) {
            // The key repeats every five characters, so index 12 uses key[2].
            characters[ii] ^= key[ii % 5];
        }
        retVal = new String(characters).intern();
        return retVal;
    }

}
