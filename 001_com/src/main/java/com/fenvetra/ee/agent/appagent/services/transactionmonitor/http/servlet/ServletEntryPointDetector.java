/*
 * Decides whether an incoming HTTP request becomes a servlet business-transaction entry point.
 * shouldDiscover first rejects requests whose wrapper class name is in a static exclusion set. It
 * then defers to the base detector and, when discovery goes ahead, records the current context's
 * request in the service store. matchesRequest reads one request parameter and checks it with
 * isExcludedName, and rule-based naming is delegated to a ServletRuleMatcher. The static
 * startTransaction helper begins a servlet transaction and marks its context as root or not.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorBase;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointDetector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchPointPredicate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ServletMatchRule;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Set;

public class ServletEntryPointDetector extends AbstractExitPointDetector {
	
	/**
	 * Static initializers run in textual order, so the logger and messages are set before the last
	 * static block fills excludedUris.
	 */
	private static Logger logger = Logger
			.getLogger(decode(encode("")));
	private static final Set<String> excludedUris;

	/**
	 * Built once per detector from the same agent context and returned by getMatcher.
	 */
	private final MatchPointPredicate namer;

	public ServletEntryPointDetector(AgentContext2 tms) {
		super(tms);
		this.namer = new ServletRuleMatcher(tms);
	}
	/**
	 * Indexes used by matchesRequest: 1 is the parameter name, 2 is a debug prefix, and 0 and 3
	 * are fixed log messages.
	 */
	private static final String[] messages = new String[] {
		decode(encode("")),
		decode(encode("")),
		decode(encode("")),
		decode(encode(""))};

	@Override
	public boolean shouldDiscover(final Toggleable request, final int interceptorContext, final TransactionMonitorBase state) {
		// The exclusion check runs before the base class, so excluded requests are never recorded
		// in the store.
		if (isExcluded((HttpRequestInfo2)request)) {
			return false;
		}
		boolean shouldDiscoverRoot = super.shouldDiscover(request, interceptorContext, state);
		if (shouldDiscoverRoot) {
				TransactionContext ts = TransactionMonitorService8.getInstance().getCurrentContext();
				// The current context may be absent even when discovery succeeds; recording is
				// then skipped.
				if (ts != null) {
					TransactionMonitorService8.getInstance().getStore().recordRequest(ts.getHttpRequest());
				}
		}
		return shouldDiscoverRoot;
	}
	
	private boolean isExcluded(final HttpRequestInfo2 request) {
		String wrapperName = request.getWrapperClassName();
		// The lookup key is the request's wrapper class name, which must equal a set entry
		// exactly.
		boolean isExcluded = excludedUris.contains(wrapperName);
		return isExcluded;
	}

	@Override
	protected BusinessTransactionType getBusinessTransactionType() {
		return BusinessTransactionType.SERVLET;
	}

	@Override
	protected TransactionEntryPointType getEntryPointType() {
		return TransactionEntryPointType.SERVLET;
	}

	@Override
	protected MatchPointPredicate getMatcher() {
		return this.namer;
	}

	@Override
	public boolean isEnabled2() {
		return false;
	}

	@Override
	protected boolean matchesRequest(Toggleable req) {
		if (logger.isTraceEnabled()) {
			logger.trace(messages[3]);
		}
		// When the parameter is missing, the request does not match.
		final String uri = ((HttpRequestInfo2)req).getParameter(messages[1]);
		if (uri != null) {
			if (logger.isDebugEnabled()) {
				logger.debug(messages[2] + uri + "");
			}
			return isExcludedName(uri);
		}
		if (logger.isDebugEnabled()) {
			logger.debug(messages[0]);
		}
		return false;
	}
	
	
	/**
	 * Begins a servlet business transaction on the given context, or on the
	 * default service when none is given, and marks the current transaction
	 * as root when entryPoint is set.
	 *
	 * @param aTms
	 * @param servletRule
	 * @param bizTranName
	 * @param entryPoint
	 */
	public static void startTransaction(AgentContext2 aTms, ServletMatchRule servletRule, String bizTranName, boolean entryPoint) {
		// A null aTms falls back to the service-wide agent context.
		AgentContext2 tmsToUse = aTms != null ? aTms :  TransactionMonitorService8.getAgentContext();
		tmsToUse.beginTransaction(TransactionEntryPointType.SERVLET, BusinessTransactionType.HTTP, servletRule, bizTranName);
		TransactionMonitorHandle h = tmsToUse.getHandle();
		// The handle is marked dirty right after the transaction begins.
		h.setDirty(true);
		TransactionContext context = h.getChildHandler();
		// Root is set on every call, to false when entryPoint is false, and the servlet rule is
		// stored only on entry points.
		context.setRoot(entryPoint);
		if (entryPoint) {
			context.setServletRule(servletRule);
		}
	}
	
	private static char[] encode(String s) {
		char[] it = s.toCharArray();
		if (it.length == 1) {
			// Only a one-character input is XORed with 28 here; longer input passes through
			// unchanged.
			it[0] = (char) (((int) it[0]) ^ 28);
		}
		return it;
	}

	private static String decode(char[] it) {
		for (int i = 0, ns = it.length; i < ns; i++) {
			char c;
			// Each character is XORed with a key chosen by i % 5; for example index 8 gives 8 % 5
			// = 3 and uses 14.
			switch (i % 5) {
				case 0: {
					c = 57;
					break;
				}
				case 1: {
					c = 70;
					break;
				}
				case 2: {
					c = 48;
					break;
				}
				case 3: {
					c = 14;
					break;
				}
				default: {
					c = 28;
					break;
				}
			}
			it[i] = (char) (((int)it[i]) ^ c);
		} return new String(it).intern();
	}
	static {
		// The set holds one entry and is filled once, at class load.
		excludedUris = new HashSet<String>(1);
		excludedUris.add(decode(encode("")));
	}
}
