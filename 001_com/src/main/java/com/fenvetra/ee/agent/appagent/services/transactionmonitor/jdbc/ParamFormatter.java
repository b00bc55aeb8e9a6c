package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.BatchCounter;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.util.StringUtils;

import java.util.Iterator;
import java.util.Map;

/**
 * Writes the statements of a JDBC batch into the exit call of a snapshot: each SQL added to the batch with
 * the number of times it was added; and the values bound to a prepared statement, once it joins a call graph.
 */
public final class ParamFormatter {

    private ParamFormatter() {
    }

    /**
     * Sets the batched statements, their total count and the number of batches run as the exit call's details.
     */
    static void setBatchDetails(SnapshotExitCall exitCall, JdbcStatementStats stats) {
        Map<String, BatchCounter> map = stats.getCallCounts();
        if (null == map || map.isEmpty()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        appendCallCounts(map, builder);
        int total = 0;
        for (BatchCounter counter : map.values()) {
            total += counter.getCount();
        }
        exitCall.setDetailString(builder.toString());
        exitCall.setAddBatchCountForPS(total);
        exitCall.setQueryDroppedCount(stats.getBatches());
        exitCall.setPreparedStmtBatch(true);
    }

    /**
     * Appends one line per SQL: the SQL, a tab and the number of times it was added to the batch.
     */
    static void appendCallCounts(Map map, StringBuilder builder) {
        for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            builder.append(entry.getKey()).append('\t').append(entry.getValue());
            if (it.hasNext()) {
                builder.append('\n');
            }
        }
    }

    /**
     * Writes the bind variables captured for the exit call into its details, once: one line per set of values,
     * either the SQL with the values bound in place of its placeholders, or the SQL, a tab and the values.
     */
    public static void formatExitCall(SnapshotExitCall exitCall, boolean bindValues) {
        String sql = exitCall.getDetailString();
        if (null == sql || !exitCall.hasBindVariables() || exitCall.isPrepStmtValuesSubstituted()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (Iterator<Object[]> it = exitCall.getListOfBindVariables().iterator(); it.hasNext(); ) {
            Object[] values = it.next();
            if (bindValues) {
                SqlQueryClassifier.bindInto(sql, values, builder);
            } else {
                builder.append(sql).append('\t').append(StringUtils.describeArgs(values));
            }
            if (it.hasNext()) {
                builder.append('\n');
            }
        }
        exitCall.setDetailString(builder.toString());
        exitCall.setPrepStmtValuesSubstituted(true);
    }
}
