/*
 * A subclass of AManagedPool that contributes just the name shown by describe. The name is built
 * once at class load, and all size fields and threshold logic come from the base class.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.statistics;

/**
 * The metrics for web server threadpool
 * 
 */
public class WebThreadPool extends AManagedPool
{
	private static String NAME = decodeString("".toCharArray());
	
	@Override
	protected String getPoolName()
	{
		return NAME;
	}
	
	// XOR with a repeating five-character key
	private static String decodeString(char[] chars)
	{
		// XORs chars in place with a key picked by index mod 5, so index 9 uses the default key,
		// and interns the resulting string.
		for (int i = 0, length = chars.length; i < length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 'z';
					break;
				case 1:
					key = '8';
					break;
				case 2:
					key = 'F';
					break;
				case 3:
					key = '.';
					break;
				default:
					key = 'g';
					break;
			}
			chars[i] ^= key;
		}
		
		return new String(chars).intern();
	}
	
}
