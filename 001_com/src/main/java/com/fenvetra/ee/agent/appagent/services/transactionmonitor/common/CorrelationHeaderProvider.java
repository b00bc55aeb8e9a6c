/*
 * Implements TransactionNameResolver by forwarding every call to a static method of
 * CorrelationHeaders, keeping no state of its own. The resolve overloads build correlation headers
 * for a whole transaction or for an exit call, each taking more detail than the last. The
 * remaining methods check a list of exit points, give a default header, or look up a transaction
 * by name.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

import java.util.List;

/**
 * The correlation header builder and parser of CorrelationHeaders, as a TransactionNameResolver.
 */
public class CorrelationHeaderProvider implements TransactionNameResolver
{
    /**
     * Uses the context's own sequence and no entry point id, so it matches resolve(context,
     * context.getSequence(), null).
     */
    public String resolve(TransactionContext context) {
        return CorrelationHeaders.createHeaderWithId(context, context.getSequence(), null);
    }

    public String resolve(TransactionContext context, TransactionExitPointType exitPointType, String exitPointAddress) {
        return CorrelationHeaders.createExitHeader(context, exitPointType, exitPointAddress);
    }

    public String resolve(TransactionContext context, TransactionExitPointType exitPointType, String exitPointAddress, int exitPointCount) {
        return CorrelationHeaders.createExitHeaderForIndex(context, exitPointType, exitPointAddress, exitPointCount);
    }

    public String resolve(TransactionContext context, TransactionExitPointType exitPointType, String exitPointAddress, int exitPointCount,
            boolean snapshotContinuation) {
        return CorrelationHeaders.createExitHeaderFlagged(context, exitPointType, exitPointAddress, exitPointCount, snapshotContinuation);
    }

    public String resolve(TransactionContext context, TransactionExitPointType exitPointType, String exitPointAddress, int exitPointCount,
            boolean snapshotContinuation, boolean lastExitCall) {
        return CorrelationHeaders.buildCorrelationHeader(context, exitPointType, exitPointAddress, exitPointCount, snapshotContinuation, lastExitCall);
    }

    /**
     * Lets the caller supply the exit point count and the entry point id in place of the context's
     * sequence and null.
     */
    public String resolve(TransactionContext txContext, int exitPointsCount, Long realTXEntryPointiD) {
        return CorrelationHeaders.createHeaderWithId(txContext, exitPointsCount, realTXEntryPointiD);
    }

    /**
     * True exactly when CorrelationHeaders.isOverThreshold returns false for the list.
     */
    public boolean canResolve(List<ExitPointMatch> exitPoints) {
        return !CorrelationHeaders.isOverThreshold(exitPoints);
    }

    public String resolveDefault() {
        return CorrelationHeaders.createDefaultHeader();
    }

    public String resolve(TransactionKey txKey) {
        return CorrelationHeaders.createHeaderFromCallInfo(txKey);
    }

    public TransactionContext findContext(String txName) {
        return CorrelationHeaders.resolveTransaction(txName);
    }

    /**
     * Answers with processIncomingHeader's result for the name, not with a lookup like
     * findContext.
     */
    public boolean hasContext(String txName) {
        return CorrelationHeaders.processIncomingHeader(txName);
    }
}
