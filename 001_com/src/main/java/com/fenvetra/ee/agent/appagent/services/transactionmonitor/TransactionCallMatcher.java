/*
 * Tests whether a call, described by class, method, transaction, URL and type, matches.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public interface TransactionCallMatcher {

	public boolean matchesCall(String className, String methodName, long txID, String urlPath, String objectType,
							   String subType, int agentId);
}
