/*
 * Captures the JMS message, the listener or sender objects, and a looked-up object for one
 * messaging call, then derives a display name from their class names. Each init method stores its
 * inputs and ends in resolveClassName, so getResolvedName, getOperationName and loadProperties
 * read what the last init left. reset clears every field before reuse. Lookup failures during init
 * are logged, not thrown, and leave lookedUp null.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class CallDetailBuilder extends JmsMessageBase implements Toggleable
{
	/**
	 * Set only by initForListener; it is passed to the destination resolver in loadProperties and
	 * exposed by getTarget.
	 */
	private Object target;
	/**
	 * Holds the result of a reflective no-arg call on the message or secondary object, or is
	 * passed in directly; resolveClassName consults it first.
	 */
	private Object lookedUp;
	private Object secondary;
	
	private String resolvedName = null;
	private String label;
	
	@Override
	public void reset()
	{
		// Clears this class's state before the base state, so a reused instance carries nothing
		// over from the previous call.
		target = lookedUp = secondary = null;
		resolvedName = label = null;
		super.reset();
	}
	
	public void initForListener(Object m, Object t, String mt, Logger logger)
	{
		JmsMessageHelper.requireJmsMessage(m);
		this.message = m;
		this.target = t;
		this.label = mt;
		try
		{
			// A failed call leaves lookedUp null, so resolveClassName falls back to the message's
			// class.
			lookedUp = ReflectionHelper.invokeNoArg(m, strings[0]);
		} catch (AgentException ae)
		{
			if (!ae.isSuppressed())
				logger.warn(strings[1] + ae.getMessage(), ae);
		}
		resolveClassName();
	}

	public void initForSender(Object m, Object s, String mt, Logger logger)
	{
		JmsMessageHelper.requireJmsMessage(m);
		this.message = m;
		this.secondary = s;
		this.label = mt;
		try
		{
			// Asks the sender first; when that yields null or throws, the next block asks the
			// message itself.
			lookedUp = ReflectionHelper.invokeNoArg(secondary, strings[2]);
		} catch (AgentException ae)
		{
			// A missing method gets its own info line naming the sender class, in addition to the
			// warning below unless the exception is suppressed.
			if (ae.getCause() instanceof NoSuchMethodException)
				logger.info(strings[5] + ReflectionHelper.getClassName(secondary.getClass()) + strings[4]);
			if (!ae.isSuppressed())
				logger.warn(strings[3] + ReflectionHelper.getClassName(secondary.getClass()), ae);
		}
		try
		{
			if (lookedUp == null)
				lookedUp = ReflectionHelper.invokeNoArg(message, strings[0]);
		} catch (AgentException ae)
		{
			if (!ae.isSuppressed())
				logger.warn(strings[1] + ReflectionHelper.getClassName(message.getClass()), ae);
		}
		resolveClassName();
	}
	
	public void initForSenderWithSession(Object m, Object s, Object l, String mt)
	{
		// Unlike the other init methods, nothing is looked up here: the caller supplies l, which
		// may be null.
		JmsMessageHelper.requireJmsMessage(m);
		this.message = m;
		this.secondary = s;
		this.lookedUp = l;
		this.label = mt;
		resolveClassName();
	}
	
	private void resolveClassName()
	{
		// With the flag clear, the first non-null of lookedUp, secondary and message decides the
		// name. With it set, every non-null source is resolved in that order and the last one
		// wins, so message overrides lookedUp. If all three are null, resolvedName keeps its
		// previous value.
		final boolean flag = JmsMessageBase.debugFlag;
		if (lookedUp != null)
		{
			resolvedName = DestinationNameResolver.resolve(lookedUp.getClass().getName());
			if(!flag) return;
		}
		if (secondary != null)
		{
			resolvedName = DestinationNameResolver.resolve(secondary.getClass().getName());
			if(!flag) return;
		}
		if (message != null)
			resolvedName = DestinationNameResolver.resolve(message.getClass().getName());
	}

	
	public String getResolvedName()
	{
		return resolvedName;
	}

	public String getOperationName()
	{
		return label;
	}
	
	@Override
	protected void loadProperties()
	{

		// Uses the name produced by the last init call, so an init method must run first.
		JmsMessageHelper.resolveDestination(target, lookedUp, properties, resolvedName, label);
	}

	public Object getTarget()
	{
		return target;
	}

	@Override
	public String toString()
	{
		final boolean flag = JmsMessageBase.debugFlag;
		// Builds a bracketed summary of message type and destination that ends with two closing
		// brackets.
		StringBuilder sb = new StringBuilder();
		sb.append(strings[8]);
		sb.append(strings[7]).append(getMessageType());
		sb.append(strings[6]).append(getDestination());
		sb.append(']');
		sb.append(']');
		String temp = sb.toString();
		if(BciEngineState.flag)
		{JmsMessageBase.debugFlag = !flag;}
		return temp;
	}
	
	private static final String[] strings =
		{ 
		decodeString(""),
		decodeString(""),
		decodeString(""),
		decodeString(""),
		decodeString(""),
		decodeString(""),
		decodeString(""),
		decodeString(""),
		decodeString(""),
	};

	// XOR-decodes an encoded string constant with a repeating five-value key.
	private static String decodeString(final String string) {
		final char[] array = string.toCharArray();
		for (int length = array.length, i = 0; length > i; ++i) {
			final char[] array2 = array;
			final int n = i;
			final char c = array2[n];
			char c2 = '0';
			switch (i % 5) {
			case 0: {
				c2 = 94;
				break;
			}
			case 1: {
				c2 = 35;
				break;
			}
			case 2: {
				c2 = 2;
				break;
			}
			case 3: {
				c2 = 61;
				break;
			}
			default: {
				c2 = 28;
				break;
			}
			}
			array2[n] = (char) (c ^ c2);
		}
		// Returns the pooled String instance for the decoded text.
		return new String(array).intern();
	}

	

}
