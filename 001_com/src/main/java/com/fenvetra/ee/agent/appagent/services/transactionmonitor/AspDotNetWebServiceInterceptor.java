/*
 * Specializes the default web service detector so that the entry points and business transactions
 * it reports carry the ASP.NET web service types, while all detection behaviour is inherited from
 * WebServiceDefaultDetector.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.WebServiceDefaultDetector;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

public class AspDotNetWebServiceInterceptor extends WebServiceDefaultDetector{
	public static boolean enabled;

	/**
	 * Passes the manager to the superclass unchanged.
	 */
	public AspDotNetWebServiceInterceptor(AgentContext2 manager) {
		super(manager);
	}

	@Override
	protected TransactionEntryPointType getEntryPointType() {
		return TransactionEntryPointType.ASP_DOTNET_WEB_SERVICE;
	}

	@Override
	protected BusinessTransactionType getBusinessTransactionType() {
		return BusinessTransactionType.ASP_DOTNET_WEB_SERVICE;
	}
}
