/*
 * Implements PayloadSender by reflectively calling the named method on the target with the
 * payload's bytes as its one argument, matched against EUMInstrumentationRule.bytesParamTypes. An
 * AgentException from the call is logged through the rule's logger unless it reports itself as
 * suppressed, and it is never rethrown.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;

/**
 * sends payloads as a byte array
 */
class ByteArraySender implements PayloadSender
{
	/**
	 * Two log message fragments, built once at class load: index 0 goes before the method name and
	 * index 1 after it.
	 */
	private static final String[] strings = new String[]
	{
		xorDecode(""),
		xorDecode("")
	};

	public void sendPayload(final Object instance, 
	                        final String method, 
	                        final String payload)
	{

		try
		{
            // getBytes() uses the JVM's default charset, so the bytes the target receives depend
            // on that setting.
            ReflectionHelper.invokeMethod(instance, 
                                          method, 
                                          EUMInstrumentationRule.bytesParamTypes,
                                          new Object[] { payload.getBytes() });
		}
		catch (final AgentException e)
		{
		    if (!e.isSuppressed())
		    {
                EUMInstrumentationRule.getLogger().error(
                    strings[0]
                        + method + strings[1] + instance.getClass().getName(), e);
		    }
		}
	}

    /**
     * Each character is XORed with one of five keys chosen by its index modulo 5. For example,
     * index 6 (6 % 5 = 1) uses 91 and index 9 uses 114. The result is interned.
     */
    private static String xorDecode(final String input)
    {
        final char[] charArray = input.toCharArray();
        for (int i = 0, length = charArray.length; i < length; i++)
        {
            switch (i % 5)
            {
                case 0:
                    charArray[i] = (char)(charArray[i] ^ 99);
                    break;
                case 1:
                    charArray[i] = (char)(charArray[i] ^ 91);
                    break;
                case 2:
                    charArray[i] = (char)(charArray[i] ^ 26);
                    break;
                case 3:
                    charArray[i] = (char)(charArray[i] ^ 102);
                    break;
                default:
                    charArray[i] = (char)(charArray[i] ^ 114);
                    break;
            }
        }
        return new String(charArray).intern();
    }
}
