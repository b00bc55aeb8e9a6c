/*
 * Maps a value that starts with one of two prefixes to that prefix's fixed replacement and returns
 * any other value unchanged. The four constants are unmasked once, when the class loads.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

public class PrefixRewriter
{
	public static final String prefixTwo = decode("");

	public static final String replacementTwo = decode("");

	public static final String prefixOne = decode("");
	public static final String replacementOne = decode("");

	/**
	 * The whole value is replaced, not just its prefix. A null value throws.
	 */
	public static String replaceFirstPrefix(String value)
	{
		if (value.startsWith(prefixOne))
			return replacementOne;
		else
			return value;
	}

	public static String replaceSecondPrefix(String value)
	{
		if (value.startsWith(prefixTwo))
			return replacementTwo;
		else
			return value;
	}

	private static String decode(String masked)
	{
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 21;
					break;
				case 1:
					key = 69;
					break;
				case 2:
					key = 33;
					break;
				case 3:
					key = 99;
					break;
				default:
					key = 125;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
