/*
 * Immutable holder of an enabled flag, a resolved flag and a list of BackendRule exit points. The
 * no-argument form means disabled, resolved and empty. The public three-argument form derives
 * resolved from AbstractExitCallInterceptor3.matchesSingle applied to the list and the rule.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendRule;

import java.util.ArrayList;
import java.util.List;

public class ExitCallChain {
	private final boolean enabled;
	private final boolean resolved;
	private final List<BackendRule> exitPoints;

	public ExitCallChain() {
		this(false, new ArrayList(), true);
	}

	public ExitCallChain(boolean enabled, List<BackendRule> exitPoints,
						 BackendRule rule) {
		this(enabled, exitPoints, AbstractExitCallInterceptor3.matchesSingle(exitPoints, rule));
	}

	private ExitCallChain(boolean enabled, List<BackendRule> exitPoints, boolean resolved) {
		this.enabled = enabled;
		this.resolved = resolved;
		// The list reference is stored as given, so later changes made through it show through
		// getExitPoints.
		this.exitPoints = exitPoints;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public boolean isResolved() {
		return this.resolved;
	}

	public final List<BackendRule> getExitPoints() {
		return this.exitPoints;
	}
}
