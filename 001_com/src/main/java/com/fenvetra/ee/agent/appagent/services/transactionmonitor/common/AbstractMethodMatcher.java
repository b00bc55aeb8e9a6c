package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;

/**
 * Base interceptor that matches executing methods against POJO method definitions.
 */
public abstract class AbstractMethodMatcher extends AbstractBciInterceptor {
	
	/**
	 * Determine if an executing method matches the POJOMethodDefinition representing a correlation.
	 */
	public boolean matches(POJOMethodDefinition correlation, MethodExecutionEnvironment metEnv) {
		return MethodDataGatherer.matchesDefinition(correlation, metEnv);
	}
	
	@Override
	public void beginInterception(MethodExecutionEnvironment env) {
	}
	
	@Override
	public void endInterception(MethodExecutionEnvironment env) {
	}
}
