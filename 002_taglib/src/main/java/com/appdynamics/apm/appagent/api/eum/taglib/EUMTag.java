package com.appdynamics.apm.appagent.api.eum.taglib;

import java.io.IOException;
import java.lang.reflect.Method;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Writes the EUM header or footer obtained reflectively from
 * AgentDelegate#getEndUserMonitoringDelegate(), or an HTML comment when
 * the agent is missing or fails.
 * 
 */
public class EUMTag extends TagSupport
{

	private static boolean agentDelegateAvailable;
	private static Object eumDelegate;

	private static Method headerMethod;
	private static Method footerMethod;
	private static Method isValidTransactionMethod;

	private static final String NOAGENT_STR = "No agent detected.";
	
	private static final String HEADER_PREFIX = "<!-- AppDynamics EUM header goes here. ";
	private static final String FOOTER_PREFIX = "<!-- AppDynamics EUM footer goes here. ";
	
	private static final String NO_TX = "<!-- AppDynamics EUM footer goes here. Error: No Transaction -->";
	private static final String NOAGENT_HEADER = HEADER_PREFIX + NOAGENT_STR + "-->";
	private static final String NOAGENT_FOOTER = FOOTER_PREFIX + NOAGENT_STR + "-->";
	

	/**
	 * Resolved once per class load; any Throwable, including a missing agent class or a null
	 * delegate, leaves agentDelegateAvailable false and the tag writes only comments.
	 */
	static
	{
		try
		{
			Class<?> adClass = Class.forName("com.appdynamics.apm.appagent.api.AgentDelegate");
			Method getEndUserMonitoringDelegateMethod = adClass.getMethod("getEndUserMonitoringDelegate");
			
			// Populate and cache the handles
			eumDelegate = getEndUserMonitoringDelegateMethod.invoke(null);
			isValidTransactionMethod = eumDelegate.getClass().getMethod("isValidTransaction");
			headerMethod = eumDelegate.getClass().getMethod("getHeader");
			footerMethod = eumDelegate.getClass().getMethod("getFooter");
			
			// Delegates available, everything is good
			agentDelegateAvailable = true;
		} 
		catch(Throwable e)
		{
			// Agent not present or not usable
			agentDelegateAvailable = false;
		}
	}
	
	private boolean header;
	
	
	public EUMTag(boolean isHeader)
	{
		this.header = isHeader;
	}
	
	@Override
	public int doStartTag() throws JspException
	{
		String toWrite = null;
		
		if(agentDelegateAvailable)
		{
			try
			{
				// Only the footer requires a valid transaction; otherwise NO_TX is written and
				// getFooter is not called.
				if(!this.header)
				{
					isValidTransactionMethod.setAccessible(true);
					boolean value = (Boolean)isValidTransactionMethod.invoke(eumDelegate);
					
					if(!value)
					{
						toWrite = NO_TX;
					}
				}
				
				// Only write data if we have no errors. Write a comment otherwise
				if(toWrite == null)
				{
					Method invokeMethod = this.header ? headerMethod : footerMethod;
					invokeMethod.setAccessible(true);
					toWrite = (String)invokeMethod.invoke(eumDelegate);
					
				}
			} catch (Throwable e)
			{

				// Removing "-->" keeps the message from ending the HTML comment early;
				// String.valueOf turns a null message into "null".
				toWrite = (this.header ? HEADER_PREFIX : FOOTER_PREFIX) + " Error: " + String.valueOf(e.getMessage()).replace("-->", "") + "-->"; 
			}
		} else
		{
			// else, write out a clear comment that we don't have an Agent
			if(this.header)
				toWrite = NOAGENT_HEADER; 
			else
				toWrite = NOAGENT_FOOTER;
		}
		
		
		try
		{
			this.pageContext.getOut().write(toWrite);
		} catch (IOException e)
		{
			throw new JspException(e);
		}
		// The tag body is never evaluated.
		return SKIP_BODY;
	}
	
	/**
	 * Overrides the constructor's choice; Boolean.parseBoolean yields true only for "true" in any
	 * case, so null or other text selects the footer.
	 */
	public void setHeader(String value)
	{
		this.header = Boolean.parseBoolean(value);
	}
	
}
