package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.BatchCounter;
import com.fenvetra.ee.agent.util.BoundedArrayList;
import com.fenvetra.ee.agent.util.NamedCounterMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * Execution statistics of a JDBC statement: SQL call counts, executions, batches and parameter sets
 */
public class JdbcStatementStats {
    /**
     * The static strings array is set up when the class loads, before any instance exists, so
     * reading it here works even though it is declared lower down; the map's first argument is
     * 500.
     */
    private Map<String, BatchCounter> callCounts = new NamedCounterMap<>(500, JdbcStatementStats.strings[4],
            JdbcStatementStats.strings[5]);
    private int executions;
    private int batches;
    /**
     * Fixed at construction; no method in the class changes it.
     */
    private final boolean batchMode;
    private String sql;
    /**
     * Stays null until the first addParameters call, so getParameterSets can return null while
     * getParameterSetCount returns 0.
     */
    private List<Object[]> parameterSets;
    private static final String strings[] = {xorStr(""),
            xorStr(""),
            xorStr(""),
            xorStr(""),
            xorStr(""),
            xorStr("")};

    public JdbcStatementStats(boolean batch) {
        this.batchMode = batch;
    }

    public Map<String, BatchCounter> getCallCounts() {
        return callCounts;
    }

    /**
     * Adds an occurrence of the given SQL.
     *
     * @param key the SQL
     */
    public void incrementCall(String key) {
        if (null == callCounts) {
            callCounts = new HashMap<String, BatchCounter>(4);
        }

        BatchCounter bc = callCounts.get(key);
        if (bc == null) {
            // A new SQL key starts at zero and is incremented just below, so its first occurrence
            // reads 1.
            bc = new BatchCounter(0);
            callCounts.put(key, bc);
        }
        bc.increment();
    }

    /**
     * Adds an occurrence of the given parameter set.
     *
     * @param sql    the SQL
     * @param binding the parameter set
     */
    public void addParameters(String sql, Object binding[]) {
        // Each call overwrites this field, so getSql returns the SQL from the most recent
        // addParameters call.
        this.sql = sql;
        if (null == parameterSets) {
            // Built on first use, with 4 and 500 as its two numeric arguments.
            parameterSets = new BoundedArrayList<>(4, 500, strings[4], strings[3]);
        }
        parameterSets.add(binding);
    }

    public int getSqlCount() {
        // The size is the number of distinct SQL keys, not the total number of calls.
        return callCounts == null ? 0 : callCounts.size();
    }

    public int getParameterSetCount() {
        return null == parameterSets ? 0 : parameterSets.size();
    }

    public List<Object[]> getParameterSets() {
        return parameterSets;
    }

    public int getExecutions() {
        return executions;
    }

    public void incrementExecutions() {
        // Plain int increment without synchronization.
        this.executions++;
    }

    public void incrementBatches() {
        this.batches++;
    }

    public int getBatches() {
        return batches;
    }

    public boolean isBatchMode() {
        return batchMode;
    }

    public String getSql() {
        return sql;
    }

    @Override
    public String toString() {
        // The text includes call counts, executions and parameter sets, but not batches or
        // batchMode.
        StringBuilder builder = new StringBuilder(strings[1]).append(callCounts).append(strings[0]).append(executions).append(strings[2])
                .append(parameterSets).append('}');
        return builder.toString();
    }

    // Decodes an obfuscated string constant.
    private static String xorStr(String input) {
        char[] characters = input.toCharArray();
        String retVal;
        char key[] = new char[]{11, 11, 63, 55, 95};
        for (int ii = 0, n = characters.length; ii < n; ++ii) {
            // Each character is XORed with the key entry at its index modulo 5; for example, index
            // 9 uses key[4].
            characters[ii] ^= key[ii % 5];
        }
        retVal = new String(characters).intern();
        return retVal;
    }

}
