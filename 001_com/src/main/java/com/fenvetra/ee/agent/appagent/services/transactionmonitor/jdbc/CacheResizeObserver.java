/*
 * Resizes the three statement caches when an observed source sends an Integer. Each cache's limit
 * becomes twice that value. Other arguments are ignored, and each map must implement Boundable or
 * the cast throws ClassCastException.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.shared.bounded.collections.Boundable;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

class CacheResizeObserver implements Observer {

    private final Map<Object, String> sqlCache;

    private final Map<Object, JdbcStatementStats> statsCache;

    private final Map<Object, Object[]> bindsCache;

    public CacheResizeObserver(Map<Object, String> sqlCache, Map<Object, JdbcStatementStats> statsCache,
                               Map<Object, Object[]> bindsCache) {
        this.sqlCache = sqlCache;
        this.statsCache = statsCache;
        this.bindsCache = bindsCache;
    }

    public void update(Observable o, Object arg) {
        if(arg instanceof Integer) {
        	// Example: an argument of 500 gives each of the three maps a limit of 1000, the same
        	// doubling StatementCache uses when it builds them.
        	final int size = 2 * (Integer) arg;
            ((Boundable) sqlCache).setLimit(size);
            ((Boundable) statsCache).setLimit(size);
            ((Boundable) bindsCache).setLimit(size);
        }
    }
}
