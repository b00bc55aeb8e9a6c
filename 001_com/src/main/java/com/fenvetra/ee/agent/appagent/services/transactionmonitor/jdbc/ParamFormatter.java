package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.BatchCounter;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;

import java.util.Iterator;
import java.util.Map;

/**
 * Writes the statements of a JDBC batch into the exit call of a snapshot: each SQL added to the batch with
 * the number of times it was added.
 */
final class ParamFormatter {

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
}
