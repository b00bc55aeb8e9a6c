package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

/**
 * An exit point known by its type and display name.
 */
public abstract class ExitPoint {

	protected abstract TransactionExitPointType getExitPointType();

	public abstract String getName();
}
