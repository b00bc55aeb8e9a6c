/*
 * Entry point that tags transactions with the PHP_CLI business and entry point types and resolves
 * naming rules through the shared DefaultRuleResolver instance.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.RuleResolver;
import com.fenvetra.ee.DefaultRuleResolver;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

public class PhpCliTransactionMonitor extends AbstractTransactionEntryPoint {

	/**
	 * Public static and mutable; shared by every instance.
	 */
	public static boolean enabled;

	private static final String name = "";

	public PhpCliTransactionMonitor() {
		super(BusinessTransactionType.PHP_CLI, TransactionEntryPointType.PHP_CLI);
	}

	@Override
	protected String getName() {
		return name;
	}

	@Override
	protected RuleResolver getRuleResolver() {
		return DefaultRuleResolver.getInstance();
	}
}
