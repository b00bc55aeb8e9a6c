/*
 * An AgentContext subclass that prints each StringMatchHolder passed to addMatcher to standard
 * output instead of keeping it.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.services.bciengine.AgentContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.CacheRuleSource;
import com.fenvetra.ee.agent.appagent.services.bciengine.StringMatchHolder;

class ConsoleReporter extends AgentContext {

	ConsoleReporter(CacheRuleSource target, AgentLogger2 logger) {
		super(target, logger);
	}
	
	/**
	 * Prints the holder to standard output.
	 * @param smh the holder.
	 */
	@Override
	public void addMatcher(StringMatchHolder smh) {
		System.out.println(smh);
	}
}
