/*
 * A callback contract that hands a list of call nodes, together with their transaction context, to
 * an implementation to process.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;

import java.util.List;

public interface ExitCallDispatcher {
    void dispatch(List<CallNode> callNodes, TransactionContext3 context);
}
