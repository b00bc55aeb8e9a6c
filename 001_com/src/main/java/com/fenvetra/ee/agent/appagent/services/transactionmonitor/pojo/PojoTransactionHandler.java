/*
 * Plugs POJO business transactions into the shared exit point detector base. It reports the POJO
 * transaction and entry point types and supplies a PojoMatchResolver as its matcher. It reports
 * itself as enabled unconditionally, and matchesRequest answers false for every configuration.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointDetector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchPointPredicate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.apache.log4j.Logger;

public class PojoTransactionHandler extends AbstractExitPointDetector {
    public static boolean enabled;

	private static final Logger LOGGER = Logger.getLogger("".intern());
	/**
	 * Each handler gets its own matcher, created with the handler and returned by getMatcher.
	 */
	private MatchPointPredicate namingStrategy = new PojoMatchResolver();
	public static boolean controlFlag = false;
	
	public PojoTransactionHandler(AgentContext2 manager) {
		super(manager);
	}

	@Override
	protected BusinessTransactionType getBusinessTransactionType() {
		return BusinessTransactionType.POJO;
	}

	@Override
	protected TransactionEntryPointType getEntryPointType() {
		return TransactionEntryPointType.POJO;
	}
	@Override
	protected MatchPointPredicate getMatcher() {
		return namingStrategy;
	}

	@Override
	public boolean isEnabled2() {
		return true;
	}

	@Override
	protected boolean matchesRequest(Toggleable configuration)
	{
		return false;
	}
}
