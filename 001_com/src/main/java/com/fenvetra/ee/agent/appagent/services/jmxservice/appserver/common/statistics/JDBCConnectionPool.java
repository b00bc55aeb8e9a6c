/*
 * An AManagedPool whose only addition is the pool name used by describe. The name is computed once
 * when the class loads, and sizes and the threshold rule are inherited.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.statistics;

/**
 * The metrics for server JDBC Connection pool
 * 
 */
public class JDBCConnectionPool extends AManagedPool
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
		// Each char is XORed with one of five keys chosen by index mod 5, so index 3 takes the
		// case 3 key; the result is interned.
		for (int i = 0, length = chars.length; i < length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = '2';
					break;
				case 1:
					key = 'J';
					break;
				case 2:
					key = '\005';
					break;
				case 3:
					key = '\023';
					break;
				default:
					key = '\r';
					break;
			}
			chars[i] ^= key;
		}
		
		return new String(chars).intern();
	}
	
}
