package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.services.bciengine.AgentContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationTarget;
import com.fenvetra.ee.agent.appagent.services.bciengine.StringMatchHolder;

class ConsoleReporter extends AgentContext {

	ConsoleReporter(InstrumentationTarget target, AgentLogger2 logger) {
		super(target, logger);
	}
	
	/**
	 * Prints the holder to standard output.
	 * @param smh the holder.
	 */
	@Override
	public void report(StringMatchHolder smh) {
		System.out.println(smh);
	}
}
