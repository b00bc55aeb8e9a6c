package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.statistics;

import com.fenvetra.ee.agent.util.AgentException;

/**
 * The base interface of a managed object
 * 
 */
public interface AManagedObject
{
	void setAttribute(String aName, Object aValue) throws AgentException;
	
	boolean isOverThreshold();
	
	String describe(String aPrefix);
}
