/*
 * Declares how a transaction name is derived from a TransactionContext, optionally refined by exit
 * point type, address, exit point count and the snapshot-continuation and last-exit-call flags. It
 * also declares lookups from a name back to its context.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

import java.util.List;

public interface TransactionNameResolver {
	
	String resolve(TransactionContext context);
	String resolve(TransactionContext context, TransactionExitPointType exitPointType, String exitPointAddress);
	String resolve(TransactionContext context, TransactionExitPointType exitPointType, String exitPointAddress, int exitPointCount);
	String resolve(TransactionContext context, TransactionExitPointType exitPointType, String exitPointAddress, int exitPointCount, boolean snapshotContinuation);
	String resolve(TransactionContext context, TransactionExitPointType exitPointType, String exitPointAddress, int exitPointCount, boolean snapshotContinuation, boolean lastExitCall);
	/**
	 * This variant takes a count and a boxed Long identifier instead of exit point details.
	 */
	String resolve(TransactionContext txContext, int exitPointsCount, Long realTXEntryPointiD);
	boolean canResolve(final List<ExitPointMatch> exitPoints);
	
	String resolveDefault();
	String resolve(TransactionKey txKey);
	
	/**
	 * findContext and hasContext go from a resolved name back to its context, the reverse of the
	 * resolve methods.
	 */
	TransactionContext findContext(String txName);
	boolean hasContext(String txName);
}
