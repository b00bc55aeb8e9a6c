/*
 * Uses the same WEB_SERVICE business transaction and entry point types as the custom detector.
 * Matching goes through a WebServiceMatchRuleMatcher, isEnabled2 reports the detector as enabled,
 * and naming is inherited because getNameFromNamingScheme is not overridden.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointDetector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchPointPredicate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

/**
 * Default detector for service endpoints
 */
public class WebServiceDefaultDetector extends AbstractExitPointDetector {

	/**
	 * Set once in the constructor and returned unchanged by getMatcher.
	 */
	private MatchPointPredicate matcher;
	
	public WebServiceDefaultDetector(AgentContext2 agentContext) {
		super(agentContext);
		matcher = new WebServiceMatchRuleMatcher();
	}

	@Override
	protected BusinessTransactionType getBusinessTransactionType() {
		return BusinessTransactionType.WEB_SERVICE;
	}

	@Override
	protected TransactionEntryPointType getEntryPointType() {
        return TransactionEntryPointType.WEB_SERVICE;
    }

	@Override
	protected MatchPointPredicate getMatcher() {
		return matcher;
	}

	@Override
	protected boolean matchesRequest(Toggleable request) {
		// Request-level matching never succeeds for this detector, whatever the request.
		return false;
	}

	@Override
	public boolean isEnabled2() {
		return true;
	}

}
