/*
 * Turns a list of recorded JDBC calls into SqlStatementRecord entries, keeping only calls whose
 * classified SQL passes a gatherer config. All the work happens in the constructor: buildResults
 * classifies each call with SqlQueryClassifier, tests it against the configs through
 * matchesConfig, and appends records to a list capped at 500, which getResults returns. The
 * statement type text from the classifier is mapped to SQLStatementType by comparing it with
 * entries of a string table built in the static initializer. The SegmentListener methods do
 * nothing, and isReady always returns false.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SegmentContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SegmentListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.ClassifiedQuery;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.JdbcCallInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.SqlQueryClassifier;
import com.fenvetra.ee.agent.util.BoundedArrayList;
import com.fenvetra.ee.controller.api.constants.SQLStatementType;
import com.fenvetra.controller.api.dto.SqlStatementRecord;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.SQLDataGathererConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SqlDataCollector implements SegmentListener {

    /**
     * A BoundedArrayList given capacity 500 and two entries of the static table; that table is
     * already filled, because static initialization finishes before any instance field is set.
     */
    private final ArrayList<SqlStatementRecord> results = new BoundedArrayList<SqlStatementRecord>(500, strings[6], strings[5]);

    /**
     * The results are fixed once the constructor returns; later changes to queryList or configList
     * do not change them.
     */
    public SqlDataCollector(List<JdbcCallInfo> queryList, Collection<SQLDataGathererConfig> configList) {
        buildResults(queryList, configList);
    }

    /**
     * Always false, and flush and onSegment are empty, so this collector hands out data only
     * through getResults.
     */
    public boolean isReady() {
        return false;
    }

    public void flush() {
    }

    public void onSegment(SegmentContext ctx, RequestSegmentData data) {
    }

    /**
     * Each call is classified once, and that classification is reused for every config test. A
     * record takes its SQL text and mapped type from the classified query and its row count from
     * call.getStatementType().
     */
    private void buildResults(List<JdbcCallInfo> queryList, Collection<SQLDataGathererConfig> configList) {
        final boolean verboseCalls = TransactionDataCollector.verbose;
        for (JdbcCallInfo call : queryList) {
            // Classification runs before the config loop, so with an empty configList each call is
            // still classified but no record is added.
            ClassifiedQuery classifiedQuery = SqlQueryClassifier.classifyQuery(call);

            for (SQLDataGathererConfig config : configList) {
                if (matchesConfig(classifiedQuery, config)) {
                    final SqlStatementRecord statementRecord = new SqlStatementRecord();
                    statementRecord.setSql(classifiedQuery.getSql());
                    statementRecord.setStatementType(parseStatementType(classifiedQuery.getStatementType()));
                    statementRecord.setRowCount(call.getStatementType());

                    results.add(statementRecord);
                    if (!verboseCalls) break;
                }
                if (verboseCalls) break;
            }
            if (verboseCalls) break;
        }
    }

    /**
     * Returns the field itself, not a copy, so a caller that modifies the list changes this
     * collector's results.
     */
    public List<SqlStatementRecord> getResults() {
        return results;
    }

    /**
     * A config passes only when both checks pass; a null match or one with an empty pattern
     * accepts any SQL, and a null exclude type accepts any statement type. Example: with no match
     * and exclude type INSERT, an INSERT statement passes and an UPDATE statement is rejected.
     */
    private boolean matchesConfig(ClassifiedQuery classifiedQuery, SQLDataGathererConfig config) {
        // If there is a match string and it has a pattern but it doesn't match this sql
        if ((config.getMatch() != null) && !config.getMatch().isEmptyPattern() && !config.getMatch().matchString(classifiedQuery.getSql())) {
            return false;
        }

        // Same for the exclude type
        if ((config.getExcludeType() != null) && (config.getExcludeType() != parseStatementType(classifiedQuery.getStatementType()))) {
            return false;
        }

        return true;
    }

    /**
     * Calls equals on statementType, so a null type throws NullPointerException. Text that equals
     * none of the five entries falls back to QUERY, the same result as entry 2.
     */
    private SQLStatementType parseStatementType(String statementType) {
        if (statementType.equals(strings[1])) {
            return SQLStatementType.DELETE;
        } else if (statementType.equals(strings[3])) {
            return SQLStatementType.INSERT;
        } else if (statementType.equals(strings[2])) {
            return SQLStatementType.QUERY;
        } else if (statementType.equals(strings[4])) {
            return SQLStatementType.UPDATE;
        } else if (statementType.equals(strings[0])) {
            return SQLStatementType.CALLABLE;
        }
        return SQLStatementType.QUERY;
    }
    /**
     * Seven strings built once at class load. Entries 0 to 4 are the type names parseStatementType
     * compares against, and entries 5 and 6 go to the BoundedArrayList constructor.
     */
    private static final String[] strings;
    static {
        // Each of the seven blocks below builds one entry with the same five-key cycle and stores
        // it at its own index, so changing a key means changing every block.
        String[] strings0 = new String[7];

        {
            String string_ = "";
            char[] cs = string_.toCharArray();
            // The key is chosen by i modulo 5; for example, characters at positions 1 and 6 are
            // both XORed with ':'.
            for (int i = 0, length = cs.length; i < length; i++) {
                char xorByte = 0;
                xorByte = cs[i];
                switch (i % 5) {
                    case 0: {
                        xorByte ^= 'l';
                        break;
                    }
                    case 1: {
                        xorByte ^= ':';
                        break;
                    }
                    case 2: {
                        xorByte ^= 'I';
                        break;
                    }
                    case 3: {
                        xorByte ^= 's';
                        break;
                    }
                    default: {
                        xorByte ^= 'M';
                        break;
                    }
                }
                // Writes into the array returned by toCharArray, which is a new copy, so the
                // literal itself is not altered.
                cs[i] = xorByte;
            }
            string_ = new String(cs);
            // Interning lets equal strings share one pooled instance.
            string_ = string_.intern();
            // Entry 0 is the text that parseStatementType maps to CALLABLE.
            strings0[0] = string_;
        }

        {
            String string_ = "";
            char[] cs = string_.toCharArray();
            for (int i = 0, length = cs.length; i < length; i++) {
                char xorByte = 0;
                xorByte = cs[i];
                switch (i % 5) {
                    case 0: {
                        xorByte ^= 'l';
                        break;
                    }
                    case 1: {
                        xorByte ^= ':';
                        break;
                    }
                    case 2: {
                        xorByte ^= 'I';
                        break;
                    }
                    case 3: {
                        xorByte ^= 's';
                        break;
                    }
                    default: {
                        xorByte ^= 'M';
                        break;
                    }
                }
                cs[i] = xorByte;
            }
            string_ = new String(cs);
            string_ = string_.intern();
            // Entry 1 is the text mapped to DELETE.
            strings0[1] = string_;
        }

        {
            String string_ = "";
            char[] cs = string_.toCharArray();
            for (int i = 0, length = cs.length; i < length; i++) {
                char xorByte = 0;
                xorByte = cs[i];
                switch (i % 5) {
                    case 0: {
                        xorByte ^= 'l';
                        break;
                    }
                    case 1: {
                        xorByte ^= ':';
                        break;
                    }
                    case 2: {
                        xorByte ^= 'I';
                        break;
                    }
                    case 3: {
                        xorByte ^= 's';
                        break;
                    }
                    default: {
                        xorByte ^= 'M';
                        break;
                    }
                }
                cs[i] = xorByte;
            }
            string_ = new String(cs);
            string_ = string_.intern();
            // Entry 2 is the text mapped to QUERY, the same type parseStatementType returns when
            // nothing matches.
            strings0[2] = string_;
        }

        {
            String string_ = "";
            char[] cs = string_.toCharArray();
            for (int i = 0, length = cs.length; i < length; i++) {
                char xorByte = 0;
                xorByte = cs[i];
                switch (i % 5) {
                    case 0: {
                        xorByte ^= 'l';
                        break;
                    }
                    case 1: {
                        xorByte ^= ':';
                        break;
                    }
                    case 2: {
                        xorByte ^= 'I';
                        break;
                    }
                    case 3: {
                        xorByte ^= 's';
                        break;
                    }
                    default: {
                        xorByte ^= 'M';
                        break;
                    }
                }
                cs[i] = xorByte;
            }
            string_ = new String(cs);
            string_ = string_.intern();
            // Entry 3 is the text mapped to INSERT.
            strings0[3] = string_;
        }

        {
            String string_ = "";
            char[] cs = string_.toCharArray();
            for (int i = 0, length = cs.length; i < length; i++) {
                char xorByte = 0;
                xorByte = cs[i];
                switch (i % 5) {
                    case 0: {
                        xorByte ^= 'l';
                        break;
                    }
                    case 1: {
                        xorByte ^= ':';
                        break;
                    }
                    case 2: {
                        xorByte ^= 'I';
                        break;
                    }
                    case 3: {
                        xorByte ^= 's';
                        break;
                    }
                    default: {
                        xorByte ^= 'M';
                        break;
                    }
                }
                cs[i] = xorByte;
            }
            string_ = new String(cs);
            string_ = string_.intern();
            // Entry 4 is the text mapped to UPDATE.
            strings0[4] = string_;
        }

        {
            String string_ = "";
            char[] cs = string_.toCharArray();
            for (int i = 0, length = cs.length; i < length; i++) {
                char xorByte = 0;
                xorByte = cs[i];
                switch (i % 5) {
                    case 0: {
                        xorByte ^= 'l';
                        break;
                    }
                    case 1: {
                        xorByte ^= ':';
                        break;
                    }
                    case 2: {
                        xorByte ^= 'I';
                        break;
                    }
                    case 3: {
                        xorByte ^= 's';
                        break;
                    }
                    default: {
                        xorByte ^= 'M';
                        break;
                    }
                }
                cs[i] = xorByte;
            }
            string_ = new String(cs);
            string_ = string_.intern();
            // Entry 5 is the third argument to the BoundedArrayList constructor for results.
            strings0[5] = string_;
        }

        {
            String string_ = "";
            char[] cs = string_.toCharArray();
            for (int i = 0, length = cs.length; i < length; i++) {
                char xorByte = 0;
                xorByte = cs[i];
                switch (i % 5) {
                    case 0: {
                        xorByte ^= 'l';
                        break;
                    }
                    case 1: {
                        xorByte ^= ':';
                        break;
                    }
                    case 2: {
                        xorByte ^= 'I';
                        break;
                    }
                    case 3: {
                        xorByte ^= 's';
                        break;
                    }
                    default: {
                        xorByte ^= 'M';
                        break;
                    }
                }
                cs[i] = xorByte;
            }
            string_ = new String(cs);
            string_ = string_.intern();
            // Entry 6 is the second argument to that constructor.
            strings0[6] = string_;
        }
        // The field is assigned only after all seven entries are filled.
        strings = strings0;
    }
}
