/*
 * Tracks per-statement JDBC state for the transaction monitor in three maps keyed by the statement
 * object: SQL text, pending bind values and execution statistics. In reference-based mode the maps
 * compare keys by identity and are sized from the runtime's entry point count. A
 * CacheResizeObserver and a scheduled CacheCleanupTask keep them in step. Otherwise they are
 * fixed-size bounded maps and no task runs. SQL is put first, binds are set next and
 * recordExecution runs last; remove or forget drops the entry, and shutdown clears the maps and
 * cancels the task.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotConfig2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentRuntime;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.util.BoundedConcurrentMap;
import com.fenvetra.ee.agent.util.BoundedMap;
import com.fenvetra.ee.agent.util.NamedCounterMap;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundedCollectionDefaults;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.collections.MapBacking;
import com.fenvetra.ee.util.collections.BoundedCache;
import com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.sql.SqlParamRewriter;
import org.apache.log4j.Logger;

import java.util.Map;

class StatementCache
{
    /**
     * Assigned in the static block further down, which runs during class initialization, before
     * any constructor can use it.
     */
    private static Logger logger;

    /**
     * A container for mappings related to active {@link Statement}s, {@link PreparedStatement}s and
     * {@link CallableStatement}s.  These mappings are not necessarily neatly associated
     * one-to-one with a similar mapping in another cache.  For example it is very possible that a mapping exists for
     * a prepared statement's statistics stream in {@link #statsByStatement}, but the prepared statement is not present
     * in {@link #sqlByStatement}.
     */

    /**
     * The rate limiter is used to decide whether we have logged enough times when the cache overflows.
     * After 5 times, logging will stop.
     */
    private final ConcurrentInteger rateLimiter = new ConcurrentInteger();

    /**
     * Number of times a cache overflow is logged before logging stops.
     */
    public static final int LIMIT = 5;
    private final Map<Object, String> sqlByStatement;
    private Map<Object, Object[]> bindsByStatement;
    private final Map<Object, JdbcStatementStats> statsByStatement;
    private final PendingResult resizeTask;

    /**
     * Fixed in the constructor. It selects both the map implementations and the capacity used by
     * getCapacity and size.
     */
    private final boolean referenceBased;

    /**
     * Set whenever put turns away an entry because the cache is over capacity; only clear resets
     * it.
     */
    private boolean overflowed;


    StatementCache(boolean referenceBased) {
        this.referenceBased = referenceBased;
        if (referenceBased) {
            // Each map is bounded at twice the entry point count. For example, 500 entry points
            // gives 1000 slots per map, while put stops accepting new SQL once the count passes
            // 500 (see getCapacity).
            final int size = AgentRuntime.current().getMaxEntryPointCount() * 2;
            sqlByStatement = new BoundedConcurrentMap<Object, String>(ConcurrentReferenceHashMap.Option.IDENTITY_COMPARISONS, size,
                                                                      BoundedCollectionDefaults.DEFAULT_BOUNDS,
                                                                      strings[8], strings[7]);
            bindsByStatement = new BoundedConcurrentMap<Object, Object[]>(ConcurrentReferenceHashMap.Option.IDENTITY_COMPARISONS, size, BoundedCollectionDefaults.DEFAULT_BOUNDS,
                                                                          strings[8], strings[10]);
            statsByStatement = new BoundedConcurrentMap<Object, JdbcStatementStats>(ConcurrentReferenceHashMap.Option.IDENTITY_COMPARISONS, size,
                                                                                    BoundedCollectionDefaults.DEFAULT_BOUNDS,
                                                                                    strings[8], strings[9]);
            // Schedules a CacheCleanupTask on this cache with 5 second timing arguments; the
            // handle is kept so shutdown can cancel it.
            resizeTask = ConfigurationRegistry.getScheduler().schedule(new CacheCleanupTask(this), 5L, 5L, AgentTimeUnit.SECONDS);
            // After this, Integer notifications from the runtime reset all three map limits to
            // twice the new value.
            registerResizeObserver();
        } else {
            // Legacy mode changes only the SQL map's implementation; the binds and stats maps use
            // NamedCounterMap either way.
            if (AgentRuntime.current().useLegacyCache()) {
                sqlByStatement = new BoundedMap<Object, String>(new MapBacking(200),
                                                                SnapshotConfig2.DEFAULT_MAX_SIZE * 2,
                                                                BoundedCollectionDefaults.DEFAULT_BOUNDS, strings[8], strings[7]);
            } else {
                sqlByStatement = new NamedCounterMap<Object, String>(SnapshotConfig2.DEFAULT_MAX_SIZE * 2,
                                                                     BoundedCollectionDefaults.DEFAULT_BOUNDS, strings[8], strings[7]
                );
            }
            bindsByStatement = new NamedCounterMap<Object, Object[]>(SnapshotConfig2.DEFAULT_MAX_SIZE * 2,
                                                                     BoundedCollectionDefaults.DEFAULT_BOUNDS, strings[8], strings[10]);
            statsByStatement = new NamedCounterMap<Object, JdbcStatementStats>(SnapshotConfig2.DEFAULT_MAX_SIZE * 2,
                                                                               BoundedCollectionDefaults.DEFAULT_BOUNDS,
                                                                               strings[8], strings[9]);
            // With no scheduled task in this mode, shutdown skips cancellation.
            resizeTask = null;
        }
    }

    public boolean isOverflowed() {
        return overflowed;
    }

    /**
     * Empties all three maps and lowers the overflow flag, so put accepts entries again until
     * capacity is next exceeded. The logging rate limiter is not reset.
     */
    void clear() {
        sqlByStatement.clear();
        bindsByStatement.clear();
        statsByStatement.clear();
        overflowed = false;
    }

    /**
     * The logical capacity is half of each map's bound set in the constructor.
     */
    private int getCapacity() {
        return referenceBased ? AgentRuntime.current().getMaxEntryPointCount() : SnapshotConfig2.DEFAULT_MAX_SIZE;
    }

    int size() {
        // In reference mode the count comes from BoundedConcurrentMap.getCount; the cast holds
        // because the constructor built that type in that mode.
        return referenceBased ? ((BoundedConcurrentMap)sqlByStatement).getCount() : sqlByStatement.size();
    }

    void put(Object o, String sql) {
        // The check runs before inserting, so the SQL map can reach capacity plus one entry. After
        // that every put, including for keys already present, only takes the overflow path.
        if(size() > getCapacity()) {
            handleOverflow();
            return;
        }
        sqlByStatement.put(o, sql);
        if(logger.isTraceEnabled()) {
            logger.trace(strings[19] + sql + strings[2] + strings[18] + System.identityHashCode(o) + strings[6]);
        }
    }

    /**
     * Marks the overflow and logs at most LIMIT (5) messages over the cache's lifetime. The first
     * check avoids the atomic increment once the limit is reached, and the second stops threads
     * whose increment lands above it. With trace level 0, only the first matching message is
     * logged, checked in order: active transaction, then active snapshot, then the generic one.
     * Otherwise every message that applies is logged.
     */
    private void handleOverflow() {
        int traceLevel = JdbcHelper.traceLevel;
        overflowed = true;
        if (rateLimiter.getValue() >= LIMIT) {
            return;
        }

        if (rateLimiter.incrementAndGet() > LIMIT) {
            return;
        }

        final String prefix = referenceBased ? strings[14] : strings[15];
        final TransactionContext activeTransaction = AgentRuntime.current().getCurrentTransaction();
        if (activeTransaction != null) {
            logger.info(prefix + strings[13] + activeTransaction);
            if (traceLevel == 0) {
                return;
            }
        }

        if (AgentRuntime.current().getSnapshotService().hasActiveSnapshot()) {
            logger.info(prefix + strings[17] + activeTransaction);

            if (traceLevel == 0) {
                return;
            }
        }

        logger.info(prefix + strings[16]);

    }

    /**
     * Drops the statement from all three maps; the removed SQL is used only in the trace message.
     */
    void remove(Object o) {
        final String remove = sqlByStatement.remove(o);
        if(logger.isTraceEnabled()) {
            logger.trace(strings[3] + System.identityHashCode(o) + strings[2] + strings[1] + remove + strings[0]);
        }
        bindsByStatement.remove(o);
        statsByStatement.remove(o);
    }

    String getSql(Object o) {
        String sql = sqlByStatement.get(o);
        if(logger.isTraceEnabled()) {
            logger.trace(strings[24] + sql + strings[2] + strings[22] + System.identityHashCode(o) + strings[0]);
        }
        return sql;
    }

    /**
     * Binds are recorded only for statements whose SQL is cached. The array is sized once from the
     * parameter count of that SQL, and pIdx is the 1-based JDBC index. Example: for SQL with 3
     * parameters, pIdx 1 to 3 fill slots 0 to 2, while pIdx 0 or 4 is ignored.
     */
    void setBind(Object statement, Integer pIdx, Object value) {
        String sql = sqlByStatement.get(statement);
        if (sql == null) {
            return;
        }
        Object[] binds = bindsByStatement.get(statement);
        if (null == binds) {
            // Created lazily on the first bind, so a statement that never receives setBind has no
            // array and recordExecution takes its no-binds branch.
            int count = SqlQueryClassifier.countParameters(sql);
            binds = new Object[count];
            bindsByStatement.put(statement, binds);
        }
        int idx = pIdx.intValue() - 1;
        if (idx < 0 || idx >= binds.length) {
            return;
        }
        binds[idx] = value;
        if(logger.isTraceEnabled()) {
            logger.trace(strings[5] + System.identityHashCode(statement) + strings[2] + strings[4] +
                    StringUtils.describeArgs(binds) + strings[6]);
        }
    }

    Object[] getBinds(Object statement) {
        return bindsByStatement.get(statement);
    }

    /**
     * Returns the statement's stats, creating them on first use. Once the SQL, execution or
     * parameter-set count exceeds MAX_BINDS, it counts a batch and returns null so callers skip
     * recording. With trace level 0, a newly created entry is returned without that check.
     */
    private JdbcStatementStats getOrCreateStats(Object o, boolean isPrepared) {
        JdbcStatementStats stats = statsByStatement.get(o);
        if(stats == null) {
            stats = new JdbcStatementStats(isPrepared);
            statsByStatement.put(o, stats);
            if(JdbcHelper.traceLevel == 0) {
                return stats;
            }
        }
        if (stats.getSqlCount() > SnapshotConfig2.MAX_BINDS || stats.getExecutions() > SnapshotConfig2.MAX_BINDS
                || stats.getParameterSetCount() > SnapshotConfig2.MAX_BINDS) {
            stats.incrementBatches();
            return null;
        }
        return stats;
    }

    /**
     * Unless raw SQL capture is enabled, the SQL is passed through SqlParamRewriter before being
     * counted, and the execution counter is increased only on that path.
     */
    void recordStatement(Object o, String sql) {
        JdbcStatementStats statementStats = getOrCreateStats(o, true);
        if (null == statementStats) {
            return;
        }

        if (!JdbcRawSqlConfigListener.isRawSqlEnabled()) {
            SqlParamRewriter rewriter = new SqlParamRewriter(sql);
            sql = rewriter.rewrite();
            statementStats.incrementExecutions();
        }
        statementStats.incrementCall(sql);
        if(logger.isTraceEnabled()) {
            logger.trace(strings[11] + sql + strings[2] + strings[12] + System.identityHashCode(o) + strings[6]);
        }
    }

    /**
     * Does nothing for statements with no cached SQL or with capped stats, where getOrCreateStats
     * returns null. If binds exist, the loop copies them into a fresh array for addParameters and
     * clears the copied slots; with trace level 0 this covers every slot. Without binds, only the
     * call count for the SQL rises.
     */
    void recordExecution(Object o) {
        int traceLevel = JdbcHelper.traceLevel;
        String sql = sqlByStatement.get(o);
        if(sql == null) return;
        JdbcStatementStats statementStats = getOrCreateStats(o, false);
        if (null == statementStats) {
            return;
        }

        Object[] binds = bindsByStatement.get(o);
        if (null != binds) {
            // copy the current binds for this execution and reset them for the next one
            Object[] executionBinds = new Object[binds.length];
            int i = 0;
            while (i < binds.length) {
                executionBinds[i] = binds[i];
                binds[i] = null;
                i++;
                if(traceLevel != 0) {
                    break;
                }
            }
            statementStats.addParameters(sql, executionBinds);
            if(traceLevel != 0) {
                statementStats.incrementCall(sql);
            }
        } else {
            statementStats.incrementCall(sql);
        }

        if(logger.isTraceEnabled()) {
            logger.trace(strings[11] + sql + strings[21] + StringUtils.describeArgs(binds) +
                    strings[2] + strings[20] + System.identityHashCode(o) + strings[6]);
        }
    }

    /**
     * Read-only lookup; returns null for statements never recorded or already forgotten.
     */
    JdbcStatementStats getStats(Object o) {
        JdbcStatementStats stats = statsByStatement.get(o);
        if(logger.isTraceEnabled()) {
            logger.trace(strings[23] + stats + strings[2] + strings[22] + System.identityHashCode(o) + "");
        }
        return stats;
    }

    /**
     * Keeps the cached SQL, so the statement can still be recorded later; only its stats and binds
     * are dropped.
     */
    void forget(Object o) {
        statsByStatement.remove(o);
        removeBinds(o);
    }

    void removeBinds(Object o) {
        bindsByStatement.remove(o);
    }

    /**
     * Clears the maps first, then cancels the resize task if reference mode created one.
     */
    void shutdown() {
        clear();
        if(null != resizeTask) {
            resizeTask.cancel(false);
        }
    }

    /**
     * The observer holds these same map instances, so its limit changes apply directly to this
     * cache.
     */
    private void registerResizeObserver() {
        final CacheResizeObserver observer = new CacheResizeObserver(sqlByStatement, statsByStatement, bindsByStatement);
        AgentRuntime.current().addObserver(observer);
    }

    static {
        // The logger name is built by the same decoding helpers as the message strings.
        logger = Logger.getLogger(decodeString(toCharBuffer("")));
    }

    /**
     * These accessors return the live maps, not copies, so changes made through them affect the
     * cache.
     */
    static Map getSqlMap(StatementCache stmtCache) {
        return stmtCache.sqlByStatement;
    }

    static Map getBindsMap(StatementCache stmtCache) {
        return stmtCache.bindsByStatement;
    }

    static Map getStatsMap(StatementCache stmtCache) {
        return stmtCache.statsByStatement;
    }


    /**
     * Message fragments for the trace and info logs, built once at class initialization. Methods
     * index into it from 0 to 24, so any reordering must keep those indices matching.
     */
    private static final String[] strings = { decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")) };
    /**
     * A single-character input gets an extra XOR with 0x71 before decodeString; longer strings
     * pass through unchanged. The array returned is the one later modified in place.
     */
    private static char[] toCharBuffer(String string) {
        final char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x71);
        }
        return chars;
    }
    /**
     * XORs each character in place with one of five keys chosen by its index modulo 5, so index 6
     * uses the same key as index 1. It then interns the result, so equal strings share one
     * instance.
     */
    private static String decodeString(char[] chars) {
        int m = chars.length;
        int i = 0;
        while (i < m) {
            chars[i] ^= (i % 5 == 0 ? 116 : (i % 5 == 1 ? 20 : (i % 5 == 2 ? 6 : (i % 5 == 3 ? 31 : 113))));
            m = chars.length;
            ++i;
        }
        return new String(chars).intern();
    }
}
