package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.ThreadLocalCleaner;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import org.apache.log4j.Logger;

public class JdbcDataStore extends AbstractExitMonitor {

    private static final Logger log = Logger.getLogger(xorStr(xorStr("")));
    private static final String strings[] = {xorStr(xorStr("")),
            xorStr(xorStr("")),
            xorStr(xorStr(""))};
    public static final int warnLevel = 5;
    private final ConcurrentInteger logLevel = new ConcurrentInteger();


    public JdbcDataStore(ThreadLocalCleaner<StatementCache> cleaner) {
        super(cleaner);
    }

    public void recordStatement(Object object, String statement, boolean potentialPS) {
        if (potentialPS) {
            getContext().put(object, statement);
        }
    }

    public void markStatement(Object object, boolean potentialPS) {
        if (potentialPS) {
            getContext().remove(object);
        }
    }

    public String getSql(Object object) {
        String sql = getContext().getSql(object);
        if (sql == null) {
            warnMissing(object);
        }
        return sql;
    }

    public void recordBinding(Object ps, Integer idx, Object param) {
        getContext().setBind(ps, idx, param);
    }

    public void removeStatement(Object ps) {
        getContext().removeBinds(ps);
    }

    public Object[] getParameters(Object stmt) {
        return getContext().getBinds(stmt);
    }

    public void recordSqlText(Object stmt, String sql) {
        getContext().recordStatement(stmt, sql);
    }

    public void recordCommit(Object stmt) {
        getContext().recordExecution(stmt);
    }

    public void recordRollback(Object stmt) {
        getContext().forget(stmt);
    }

    public JdbcStatementStats getStats(Object stmt) {
        JdbcStatementStats stats = getContext().getStats(stmt);
        if (stats == null) {
            warnMissing(stmt);
        }
        return stats;
    }

    /**
     * Clear all information
     */
    public void clear() {
        clearContext();
    }

    /**
     * Cleanup when the thread goes away.
     *
     * @param thread the thread
     */
    public void bindThread(Thread thread) {
        cleanupThread(thread);
    }

    /**
     * Flush activities
     */
    public void flush() {
        flushContext();
    }

    /*
      Return whether we are currently accumulating activity
    */

    public boolean isActive() {
        return false;
    }

    /**
     * Create a metadata collector
     *
     * @return the collector
     */

    public MetadataCollector createCollector() {
        return new ConnectionMetadataCache(contextHolder);
    }

    /**
     * Registers the JDBC tracking handler.
     */
    public void registerListener() {
        JdbcHelper.registerHandler(new JdbcTrackingHandler());
    }

    //log a statement for a missing JDBC collection
    private void warnMissing(Object stmt) {
        if (getContext().isOverflowed()) {
            return;
        }
        if (logLevel.getValue() > warnLevel) {
            return;
        }
        if (logLevel.incrementAndGet() > warnLevel) {
            return;
        }
        log.warn(strings[2] + getContext().size() + strings[1] + strings[0] + stmt + "");
    }

    // First step of decoding an obfuscated string constant.
    private static char[] xorStr(String input) {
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
            characters[ii] ^= key[ii % 5];
        }
        retVal = new String(characters).intern();
        return retVal;
    }

}
