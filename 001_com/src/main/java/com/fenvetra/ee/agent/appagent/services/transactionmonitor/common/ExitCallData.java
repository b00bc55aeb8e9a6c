/*
 * Holds the exit-call bookkeeping: a set of exit calls, a component pair for each exit call,
 * backend timings keyed by LongValueKey, a set of sequence ids, and an active flag. The getters
 * hand out the live collections, so callers fill them in place; nothing here copies or locks them.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.util.LongValueKey;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ExitCallData
{
	private final Set<ExitCallInfo> exitCalls;
	private final Map<ExitCallInfo, ComponentPair> exitCallStats;
	private final Map<LongValueKey, TimeKeeper> backendStats;
	private final Set<Long> sequenceIds;
	/**
	 * Starts false and changes only through setActive.
	 */
	private boolean active;

	public ExitCallData()
	{
		boolean toggled = StateFlags.toggled;
		exitCalls = new HashSet<ExitCallInfo>();
		exitCallStats = new HashMap<ExitCallInfo, ComponentPair>();
		backendStats = new HashMap<LongValueKey, TimeKeeper>();
		sequenceIds = new HashSet<Long>();
		if (com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState.active) {
			StateFlags.toggled = !toggled;
		}
	}

	public Map<LongValueKey, TimeKeeper> getBackendStats()
	{
		return backendStats;
	}

	public Map<ExitCallInfo, ComponentPair> getExitCallStats()
	{
		return exitCallStats;
	}

	public Set<ExitCallInfo> getExitCalls()
	{
		return exitCalls;
	}

	public Set<Long> getSequenceIds() {
		return sequenceIds;
	}
	
	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}
}
