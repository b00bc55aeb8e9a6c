/*
 * Builds the exit-call snapshot details for JDBC statement executions on top of
 * JdbcExitPointInterceptor. captureSnapshotWithCall picks the detail text from what JdbcHelper has
 * recorded for the statement. The options are a stored label when no stats entry exists, batch
 * details, raw SQL with bind variables, or per-SQL call counts. onMethodEnd delegates to the
 * superclass and then clears the label JdbcHelper holds for the returned object. Connections come
 * from the invoked object, used as a java.sql.Statement.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotConfig2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.util.BatchCounter;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import org.apache.log4j.Logger;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

public class StatementExecuteInterceptor extends JdbcExitPointInterceptor {

    private static final String[] strings;

    private static final String description;

    private static final String name;

    private static final String configString;

    static {
        description = decode(toXorChars(""));
        name = decode(toXorChars(""));
        configString = decode(toXorChars(""));
        strings = new String[] {
                decode(toXorChars("")), decode(toXorChars("")),
                decode(toXorChars("")), decode(toXorChars("")),
                decode(toXorChars(""))
        };
    }

    private static final Logger log
            = Logger.getLogger(decode(toXorChars("")));

    /**
     * Fixed for each instance when the interceptor is constructed, so later changes to the logger
     * level are not seen.
     */
    private final boolean traceEnabled = log.isTraceEnabled();

    private static final int interceptorId = FastInterceptorClassRegistry.Id.JDBCUpdateBatchInteceptor.ordinal();

    private static NameValuePair[] defaultProperties = {
            new NameValuePair(strings[4], strings[3])};

    @Override
    public void onMethodEnd(Object invokedObject, Object returnValue,
                            String className, String methodName, Object[] params,
                            Throwable exception, Object state, int tracingState) {
        // Read before super.onMethodEnd runs; the label is removed only when that node refers to
        // the invoked object.
        CallNode node = TransactionMonitorService8.getInstance().getCurrentCallNode();
        super.onMethodEnd(invokedObject, returnValue, className, methodName, params, exception, state, tracingState);
        if (node != null && node.isSameAs(invokedObject)) {
            JdbcHelper.removeLabel(returnValue);
        }
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    protected Connection getConnection2(Object invokedObject,
                                        Object[] params, Object andlisterState) throws SQLException {
        // Throws ClassCastException if the invoked object is not a Statement; an SQLException from
        // getConnection passes to the caller.
        return ((Statement) invokedObject).getConnection();
    }

    @Override
    protected void captureSnapshotWithCall(Object invokedObject, String className, String methodName,
                                           Object[] params, Throwable exception, Object returnValue, SnapshotExitCall exitCall) {
        int traceFlag = JdbcExitPointInterceptor.traceFlag;
        TransactionContext ctx = TransactionMonitorService8.getInstance().getCurrentContext();
        if (ctx == null
                || (!ctx.isSnapshotEnabled()) && (!SnapshotConfig2.snapshotAlways)) {
            return;
        }

        // Set before any detail is chosen, so every snapshot that passes the check above carries
        // the same single name-value pair.
        exitCall.setProperties(defaultProperties);

        JdbcStatementStats stats = JdbcHelper.lookupEntry(invokedObject);

        // Without a stats entry the statement's label is used, prefixed with strings[2]; when
        // there is no label either, the detail is strings[0].
        if (stats == null) {

            String sqlString = JdbcHelper
                    .lookupLabel(invokedObject, className);
            if (sqlString != null) {
                exitCall.setDetailString(strings[2] + sqlString);
                if (traceFlag == 0) {
                    return;
                }
            }
            exitCall.setDetailString(strings[0]);
            return;
        }

        // In batch mode ParamFormatter fills in the details and, with traceFlag zero, nothing else
        // is set.
        if (stats.isBatchMode()) {
            ParamFormatter.setBatchDetails(exitCall, stats);
            if (traceFlag == 0) {
                return;
            }
        }

        if (JdbcRawSqlConfigListener.isRawSqlEnabled()) {
            // Parameter sets take priority over call counts here. With traceFlag zero the labeled
            // block is left after the first case that applies, and the method returns whether or
            // not either case applied.
            rawSql:
            {
                List list = stats.getParameterSets();
                if (null != list && list.size() > 0) {
                    exitCall.setDetailString(stats.getSql());
                    exitCall.addBindVariables(stats.getParameterSets());
                    exitCall.setQueryDroppedCount(stats.getBatches());
                    exitCall.setPreparedStmtBatch(true);
                    if (traceFlag == 0) {
                        break rawSql;
                    }
                }
                Map map = stats.getCallCounts();
                if (null != map && !map.isEmpty()) {
                    StringBuilder builder = new StringBuilder();
                    // The detail is a strings[1] header line followed by the counts that
                    // ParamFormatter appends.
                    builder.append(strings[1])
                            .append("\n");
                    ParamFormatter.appendCallCounts(map, builder);
                    exitCall.setDetailString(builder.toString());
                    exitCall.setQueryDroppedCount(stats.getBatches());
                    exitCall.setPreparedStmtBatch(true);
                }
            }
            if (traceFlag == 0) {
                return;
            }
        }

        Map map = stats.getCallCounts();
        if (null != map && !map.isEmpty()) {
            // The SQL used is whichever key the map's iterator returns first, so with several keys
            // the choice depends on the map's iteration order. That key's BatchCounter count
            // becomes the add-batch count.
            String sql = (String) map.keySet().iterator().next();
            exitCall.setDetailString(sql);
            BatchCounter batchCounter = (BatchCounter) map.get(sql);
            int batches = batchCounter.getCount();
            exitCall.setAddBatchCountForPS(batches);
            exitCall.setQueryDroppedCount(stats.getBatches());
            exitCall.setPreparedStmtBatch(true);
            if (traceFlag == 0) {
                return;
            }
        }

        // With traceFlag zero, this is reached only when raw SQL is off and there are no call
        // counts; it records the SQL and its parameter sets.
        List list = stats.getParameterSets();
        if (null != list && list.size() > 0) {
            exitCall.setDetailString(stats.getSql());
            exitCall.addBindVariables(stats.getParameterSets());
            exitCall.setQueryDroppedCount(stats.getBatches());
            exitCall.setPreparedStmtBatch(true);
        }
    }

    @Override
    public String getName() {

        return name;
    }

    @Override
    public String getDescription() {

        return description;
    }

    private static char[] toXorChars(String input) {
        char[] inputChars = input.toCharArray();

        // Only one-character input gets this extra XOR before decode; longer input is returned
        // unchanged.
        if (inputChars.length == 1) {
            inputChars[0] = (char) (inputChars[0] ^ 'w');
        }

        return inputChars;
    }

    // Reverses the XOR obfuscation of a string literal.
    private static String decode(char[] chars) {
        for (int j = 0, i = 0, size = chars.length; size > i; j++, i++) {
            chars[i] = (char) (chars[i] ^ ((j % 5) != 0 ? (j % 5) != 1 ? (j % 5) != 2 ? (j % 5) != 3 ? 'w' : 'i' : ',' : 127 : '|'));
        }
        return new String(chars).intern();
    }
}
