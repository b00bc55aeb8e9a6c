/*
 * Implements PayloadSender by reflectively calling the named method on the target with two
 * arguments: the payload's default-charset bytes, then the payload string itself. The call is
 * matched against EUMInstrumentationRule.bytesStringParamTypes. An AgentException is logged
 * through the rule's logger unless it is marked suppressed, and it is not rethrown, so the caller
 * carries on as if the send succeeded.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;

/**
 * sends payloads as both a byte array and a string
 */
class BytesAndStringSender implements PayloadSender
{
	/**
	 * Log message fragments. The error line below puts index 1 before the method name and index 0
	 * after it, the reverse of their array order.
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
			// The argument order here, bytes first and then the string, has to line up with the
			// order of bytesStringParamTypes, or the method lookup will not match.
			ReflectionHelper.invokeMethod(instance, 
			                              method,
			                              EUMInstrumentationRule.bytesStringParamTypes,
			                              new Object[]
			                              {
                                              payload.getBytes(),
                                              payload
                                          });
		}
		catch (final AgentException e)
		{
		    if (!e.isSuppressed())
            EUMInstrumentationRule.getLogger().error(
			                                         strings[1]
			            + method
			            + strings[0]
			            + instance.getClass().getName(), e);
		}
	}

    /**
     * Uses the same per-position XOR scheme as the other senders, but with the keys 33, 40, 112, 3
     * and 43. For example, index 8 (8 % 5 = 3) is XORed with 3, and the interned result is
     * returned.
     */
    private static String xorDecode(final String input)
    {
        final char[] charArray = input.toCharArray();
        for (int i = 0, length = charArray.length; i < length; i++)
        {
            switch (i % 5)
            {
                case 0:
                    charArray[i] = (char)(charArray[i] ^ 33);
                    break;
                case 1:
                    charArray[i] = (char)(charArray[i] ^ 40);
                    break;
                case 2:
                    charArray[i] = (char)(charArray[i] ^ 112);
                    break;
                case 3:
                    charArray[i] = (char)(charArray[i] ^ 3);
                    break;
                default:
                    charArray[i] = (char)(charArray[i] ^ 43);
                    break;
            }
        }
        return new String(charArray).intern();
    }
}
