/*
 * Builds the snapshot data collectors for a transaction and attaches them, together with the
 * transaction's activity details, to a SegmentContext. collect reads the data gatherer config
 * store through TransactionMonitorService8. It then builds an exit-call adapter from the call
 * context's HTTP request and parameters, plus a SQL collector, and stores both on the segment. The
 * three-argument overload uses the agent's current context as the call context. Building the SQL
 * collector also passes each non-null SQL analytics map of the transaction to the agent's SQL
 * analytics handler. Any failure is caught and logged as a warning.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotConfig2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallAdapter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.SqlDataCollector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.DataGathererConfigBatch;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.DataGathererConfigStore;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo2;
import com.fenvetra.ee.agent.util.EmptyCollections;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects snapshot data for transactions.
 */
public class TransactionSnapshotCollector {
    /**
     * The collectors list is raw. When a config store exists, it always holds exactly two entries:
     * the exit-call adapter first, then the SQL collector.
     */
    public static void collect(TransactionContext transactionInContext, TransactionContext callContext, MonitoredTransaction mt, SegmentContext sc) {
        List collectors = new ArrayList();
        try {
            DataGathererConfigStore config = TransactionMonitorService8.getConfigurator().getDataGathererConfigs();
            if (config != null) {
                // The batch is used only for its HTTP configs, and only when a call context is
                // present.
                DataGathererConfigBatch batch = config.collectConfigs(mt.getDataGathererConfigIds());

                // With no call context, the shared DEFAULT adapter takes the first slot, so the
                // list still has two entries.
                ExitCallAdapter callCollector = ExitCallAdapter.DEFAULT;
                if (callContext != null) {
                    HttpRequestInfo2 request = callContext.getHttpRequest();
                    callCollector = new ExitCallAdapter(request, callContext.getParameters(), batch.getHttpConfigs());
                }
                collectors.add(callCollector);
                collectors.add(buildSqlCollector(transactionInContext, config));
                sc.setCollectors(collectors); // associate the collectors with the context
            }

            // This step and the activity-detail copy also run when the config store is null,
            // leaving the segment without collectors.
            transactionInContext.setOptions(sc); // attach this context to the transaction

            // update transaction activity details
            sc.setActivityDetails(transactionInContext.getActivityDetails());
        } catch (Throwable e) {
            // Any Throwable lands here, including a NullPointerException from a null transaction
            // or mt, so collect never throws to its caller.
            SnapshotBuilder.LOG.warn(WARN_MESSAGE, e);
        }
    }

    /**
     * Records info for the current transaction.
     *
     * @param transaction to access data
     * @param mt to use rules
     */
    public static void collect(TransactionContext transaction, MonitoredTransaction mt, SegmentContext sc) {
		// The current context may be null, in which case the four-argument collect falls back to
		// ExitCallAdapter.DEFAULT.
		TransactionContext transactionContext = TransactionMonitorService8.getAgentContext().getCurrentContext();
		collect(transaction, transactionContext, mt, sc);
    }

	/**
	 * Hands the transaction's sql analytics maps to the agent context and
	 * creates a new SqlDataCollector.
	 *
	 * @return the collector equipped for snapshots
	 */
	private static SqlDataCollector buildSqlCollector(TransactionContext transaction, DataGathererConfigStore configStore) {
		// The maps are handed over only when hasSqlAnalytics reports true, and null entries in the
		// list are skipped.
		if (transaction.hasSqlAnalytics()) {
			for (Map sqlToSqlAnalyticsMap : transaction.getSqlAnalyticsMaps()) {
				if (null != sqlToSqlAnalyticsMap) {
					TransactionMonitorService8.getAgentContext().getSqlAnalyticsHandler().record(transaction, sqlToSqlAnalyticsMap);
				}
				if (ConstantsHolder.flowGuard != 0) {
					break;
				}
			}
		}
		// The returned collector is built from an empty list and the store's SQL configs, so the
		// maps recorded above are not placed in it.
		return new SqlDataCollector(EmptyCollections.getEmptyList(), configStore.getSqlConfigs());
	}

	/**
	 * Check the snapshot limits for an exit call.
	 * @param call The transaction call
	 * @return True if the data is within settings, false otherwise
	 */
	static boolean shouldRemove(SnapshotExitCall call) {
		// Returns true only when both values are strictly below their limits. A call whose time
		// equals MAX_EXIT_CALL_TIME yields false even with a count of 1.
		return call.getTimeTakenInMillis() < SnapshotConfig2.MAX_EXIT_CALL_TIME
				&& call.getCount() < SnapshotConfig2.MAX_EXIT_CALL_COUNT;
	}

	private static final String WARN_MESSAGE;

	static {
		// The same five-key XOR cycle is applied with keys 24, 98, 33, 68 and 90, without the
		// one-character pre-step of the other files. It runs once during class initialisation,
		// before any collect call can log WARN_MESSAGE.
		char[] charArray = "".toCharArray();
		for (int index = 0; index < charArray.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 24;
					break;
				case 1:
					key = 98;
					break;
				case 2:
					key = 33;
					break;
				case 3:
					key = 68;
					break;
				default:
					key = 90;
					break;
			}
			charArray[index] = (char) (charArray[index] ^ key);
		}
		WARN_MESSAGE = new String(charArray).intern();
	}
}
