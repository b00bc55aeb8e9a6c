/*
 * Holds the settings for one method to intercept. These are the method name and its POJOMatchType,
 * a display name, a data gatherer configuration and a BooleanFlag match setting. Nothing is
 * checked or copied. Each field stays null until its setter runs, and each getter returns whatever
 * was last set, so one holder shared between callers shows every change to all of them.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

public class MethodInterceptConfig
{
	private String displayName;
	private String methodName;
	private POJOMatchType matchType;
	private MethodInvocationDataGathererConfig gathererConfig;
	private BooleanFlag matchConfig;
	  
	public MethodInvocationDataGathererConfig getGathererConfig()
	{
		return this.gathererConfig;
	}
	  
	public BooleanFlag getMatchConfig()
	{
		return this.matchConfig;
	}
	  
	public void setMatchType(POJOMatchType matchType)
	{
		this.matchType = matchType;
	}
	  
	public void setMethodName(String methodName)
	{
		this.methodName = methodName;
	}
	  
	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}
	  
	public POJOMatchType getMatchType()
	{
		return this.matchType;
	}
	  
	public String getMethodName()
	{
		return this.methodName;
	}
	  
	public String getDisplayName()
	{
		return this.displayName;
	}
	  
	public void setGathererConfig(MethodInvocationDataGathererConfig gathererConfig)
	{
		this.gathererConfig = gathererConfig;
	}
	  
	public void setMatchConfig(BooleanFlag matchConfig)
	{
		this.matchConfig = matchConfig;
	}
}
