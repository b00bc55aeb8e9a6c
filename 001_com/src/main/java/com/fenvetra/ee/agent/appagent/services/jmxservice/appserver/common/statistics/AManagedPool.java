/*
 * Base for pool statistics holding a maximum and an active size, both set by field name through
 * setAttribute. A pool counts as over threshold when active use, as a whole percent of the
 * maximum, reaches RuntimeFlags.sampleCount. Subclasses only supply the pool name that describe
 * puts first.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.statistics;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.jmxservice.RuntimeFlags;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;

public abstract class AManagedPool implements AManagedObject
{
	private static final String strings[];
	
	public int maxSize;
	
	public int activeSize;
	
	protected abstract String getPoolName();
	
	public void setAttribute(String aName, Object aValue) throws AgentException
	{
		// Writes the public field whose name matches aName, such as maxSize or activeSize, through
		// ReflectionHelper.
		ReflectionHelper.setPublicFieldValue(this, aName, aValue);
	}
	
	public boolean isOverThreshold()
	{
		// A zero or negative size returns false, which also keeps maxSize out of the division when
		// it is 0.
		if (activeSize > 0 && maxSize > 0)
		{
			// Integer division truncates. Active 45 of max 60 gives 75, which counts as over
			// threshold when sampleCount is 75 or less.
			return (activeSize * 100 / maxSize) >= RuntimeFlags.sampleCount;
		} else
		{
			return false;
		}
	}
	
	public static boolean traceEnabled = false;
	
	public String describe(String aPrefix)
	{
		boolean flip = traceEnabled;
		
		String s = new StringBuilder(getPoolName()).append(" ").append(aPrefix).append(strings[1])
				.append(RuntimeFlags.sampleCount).append(strings[2]).append(activeSize)
				.append(strings[0] + maxSize + "").toString();
		
		// When traceEnabled is true, each describe call flips the global BciEngineState.toggled.
		if (flip)
		{
			BciEngineState.toggled = !BciEngineState.toggled;
		}
		
		return s;
	}
	
	static
	{
		// These three texts are joined around sampleCount, activeSize and maxSize in describe.
		strings = new String[] {
				decodeString("".toCharArray()),
				decodeString("".toCharArray()),
				decodeString("".toCharArray())
		};
	}
	
	// XOR with a repeating five-character key
	private static String decodeString(char[] chars)
	{
		for (int i = 0, length = chars.length; i < length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 'D';
					break;
				case 1:
					key = ']';
					break;
				case 2:
					key = '\001';
					break;
				case 3:
					key = '\001';
					break;
				default:
					key = '8';
					break;
			}
			chars[i] ^= key;
		}
		
		return new String(chars).intern();
	}
	
}
