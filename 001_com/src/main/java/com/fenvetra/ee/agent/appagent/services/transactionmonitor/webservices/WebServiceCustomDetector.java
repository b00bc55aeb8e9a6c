/*
 * Detects web service exit points that custom match rules define, and reports WEB_SERVICE as both
 * the business transaction type and the entry point type. Matching goes through a
 * WebServiceMatchPointRule. Naming goes through a UriTemplateNamer, and that same namer is handed
 * to the rule, so the two share one instance. isEnabled2 reports the detector as disabled, and
 * matchesRequest never matches a request directly.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointDetector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchPointPredicate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorBase;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

import java.util.Collections;

public class WebServiceCustomDetector extends AbstractExitPointDetector {

	private final WebServiceMatchPointRule matchPointRule;
    private final UriTemplateNamer namer;
    
	public WebServiceCustomDetector(AgentContext2 agentContext) {
		super(agentContext);

		// The namer is created first because the rule's constructor takes it.
		namer = new UriTemplateNamer();
		matchPointRule = new WebServiceMatchPointRule(namer);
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
	public boolean isEnabled2() {
		// Always false, unlike WebServiceDefaultDetector, whose isEnabled2 returns true.
		return false;
	}
	
	@Override
	protected MatchPointPredicate getMatcher() {
		return matchPointRule;
	}
	
	@Override
	protected String getNameFromNamingScheme(Toggleable match,
			TransactionMonitorBase namingScheme) {
		// Ignores the naming scheme passed in and resolves the name from the match alone, with an
		// empty immutable map as the extra values.
		return namer.resolveName(match, Collections.EMPTY_MAP);
	}
	
	@Override
	protected boolean matchesRequest(Toggleable request) {
		return false;
	}

}
