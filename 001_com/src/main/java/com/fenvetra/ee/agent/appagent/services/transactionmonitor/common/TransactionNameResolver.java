package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

import java.util.List;

public interface TransactionNameResolver {
	
	String resolve(TransactionContext2 context);
	String resolve(TransactionContext2 context, TransactionExitPointType exitPointType, String exitPointAddress);
	String resolve(TransactionContext2 context, TransactionExitPointType exitPointType, String exitPointAddress, int exitPointCount);
	String resolve(TransactionContext2 context, TransactionExitPointType exitPointType, String exitPointAddress, int exitPointCount, boolean snapshotContinuation);
	String resolve(TransactionContext2 context, TransactionExitPointType exitPointType, String exitPointAddress, int exitPointCount, boolean snapshotContinuation, boolean lastExitCall);
	String resolve(TransactionContext2 txContext, int exitPointsCount, Long realTXEntryPointiD);
	boolean canResolve(final List<ExitPointMatch> exitPoints);
	
	String resolveDefault();
	String resolve(TransactionKey txKey);
	
	TransactionContext2 findContext(String txName);
	boolean hasContext(String txName);
}
