/*
 * Specializes PojoTransactionHandler for binary remoting by supplying BINARY_REMOTING as both the
 * business transaction type and the entry point type; all detection logic stays in the parent.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoTransactionHandler;

public class BinaryRemotingTransactionDetector extends PojoTransactionHandler {

	/**
	 * The agent context goes straight to the parent and is not stored here.
	 */
	public BinaryRemotingTransactionDetector(final AgentContext2 agentContext2) {
		super(agentContext2);
	}
	
	@Override
	protected BusinessTransactionType getBusinessTransactionType() {
		return BusinessTransactionType.BINARY_REMOTING;
	}
	
	@Override
	protected TransactionEntryPointType getEntryPointType() {
		return TransactionEntryPointType.BINARY_REMOTING;
	}
}
