package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionNamingStrategy;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionEntryPointHandler;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorManager;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.apache.log4j.Logger;

public class PojoTransactionHandler extends TransactionEntryPointHandler {
	public static boolean enabled;

	private static final Logger LOGGER = Logger.getLogger("".intern());
	private TransactionNamingStrategy namingStrategy = new PojoNamingStrategy();
	public static boolean controlFlag = false;
	
	public PojoTransactionHandler(TransactionMonitorManager manager) {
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
	protected TransactionNamingStrategy getNamingStrategy() {
		return namingStrategy;
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	protected boolean isExcluded(EntryPointContext configuration)
	{
		return false;
	}
}
