/*
 * Strategy for turning a Toggleable, an IMatchPointRule and a value into a resolved name string.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;

public abstract interface MatchPointNameResolver {
	public abstract String resolveName(Toggleable toggleable, IMatchPointRule rule, String value);
}
