/*
 * Defines the POJO kind of transaction for the exit-point detection base class. It reports POJO as
 * both the business transaction type and the entry-point type. It is always enabled, supplies no
 * matcher and never matches a request itself. Its custom-definition step resolves a transaction
 * name from the execution context and pairs that single name with a definition built by
 * PojoTransactionDefinition. Discovery follows a flag in the constants holder shared through
 * TransactionMonitorService8. The static initializer decodes the logger name and wraps the logger
 * for use by the name resolver.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointDetector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchPointConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchPointPredicate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.EmptyCollections;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.apache.log4j.Logger;

import java.util.Collections;
import java.util.Set;

public class PojoBusinessTransactionDefinition extends AbstractExitPointDetector {
	
	private static final Logger logger;
	/**
	 * Adapter around logger, handed to TransactionNameResolver2 so that name resolution logs under
	 * this class's logger.
	 */
	private static final LoggerAdapter wrappedLogger;

	static {
		// decodes the logger name
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 41;
					break;
				case 1:
					key = 99;
					break;
				case 2:
					key = 107;
					break;
				case 3:
					key = 119;
					break;
				default:
					key = 36;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		logger = Logger.getLogger(new String(chars).intern());
		wrappedLogger = new LoggerAdapter(logger);
	}
	
	public PojoBusinessTransactionDefinition(AgentContext2 agentContext) {
		super(agentContext);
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
	public boolean isEnabled2() {
		return true;
	}

	@Override
	protected MatchPointPredicate getMatcher() {
		// No predicate is supplied for this type. Together with matchesRequest always returning
		// false, this class selects nothing by request matching, and its naming happens in
		// createCustomDefinitions.
		return null;
	}

	@Override
	protected boolean matchesRequest(Toggleable request) {
		return false;
	}

	/**
	 * Builds the match configuration for one request. It starts from an empty set of custom match
	 * points, resolves one transaction name from the execution context, stores it as the only
	 * name, and attaches the definition from PojoTransactionDefinition. The nBType, context and
	 * transactionRule arguments are not read.
	 */
	@Override
	protected MatchPointConfig createCustomDefinitions(Toggleable request,
			int nBType, AgentContext2 context,
			TransactionMonitorBase transactionRule) {
		final int guard = PojoTransactionDefinition.instanceCount;
        // Starting from an empty set means the configuration carries no custom match points, only
        // the name set and the definition set below.
        Set<CustomMatchPointDefinition> txNames = EmptyCollections.<CustomMatchPointDefinition>getEmptySet();
        MatchPointConfig match = new MatchPointConfig(txNames);
        // request must be an ExecutionContext; any other Toggleable makes this cast throw
        // ClassCastException.
        final ExecutionContext executionContext = (ExecutionContext) request;
        String txName = TransactionNameResolver2.getTransactionName(executionContext, wrappedLogger);
        // Collections.singleton returns an immutable one-element set. If the resolver returns
        // null, the set holds that null as its single element.
        Set<String> nameSet = Collections.singleton(txName);
        match.setNames(nameSet);
        match.setDefinition(PojoTransactionDefinition.buildDefinition());
        if (0 != guard)
        	BciEngineState.flag = !BciEngineState.flag;
        return match;
	}

	@Override
	protected boolean isDiscoveryEnabled(TransactionMonitorBase tests) {
		// Reads the shared holder's flag on every call, so a change there takes effect on the next
		// check; the tests argument is ignored.
		return TransactionMonitorService8.getConstantsHolder().isDiscoveryEnabled();
	}
}
