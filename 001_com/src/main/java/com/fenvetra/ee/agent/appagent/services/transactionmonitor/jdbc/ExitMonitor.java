/*
 * Contract for a store of statement SQL text, bind arguments and statistics, keyed by JDBC
 * objects. Labels and indexed argument entries are added as statements are created and bound, and
 * are looked up again by key. It also exposes a per-thread StatementCache holder and ways to
 * release a thread or clear everything.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.ThreadLocalCleaner;

/**
 * Keeps the SQL text, bind values and statistics of the JDBC statements that the interceptors see.
 */
public interface ExitMonitor {

    void registerEviction();

    boolean isEnabled();

    void addLabel(Object key, String sql, boolean useLocal);

    void addReference(Object key, boolean useLocal);

    String lookupLabel(Object key);

    void addIndexedEntry(Object key, Integer index, Object args);

    void removeIndexedEntry(Object key);

    Object[] getArguments(Object key);

    void putLabel(Object target, String sql);

    void removeReference(Object target);

    void removeLabel(Object target);

    JdbcStatementStats lookupEntry(Object target);

    void clearAll();

    void releaseThread(Thread thread);

    void flushCaches();

    ExitMonitor asIdentityCache();

    ThreadLocalCleaner<StatementCache> getContextHolder();
}
