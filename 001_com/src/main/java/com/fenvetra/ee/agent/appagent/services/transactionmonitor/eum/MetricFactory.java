/*
 * Reads and writes values on objects by reflectively invoking methods whose names are restored
 * into strings at class load. Each reader calls a no-argument method and casts the result to
 * String, Boolean or Integer. writeFlagAndTime calls a two-argument (boolean, long) method. Each
 * AgentException is logged together with the object and turned into a default of false, null or 0,
 * so a caller cannot tell a failure from a real value equal to that default.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

/**
 * Helper to read and write values on objects reflectively
 */
public class MetricFactory
{
    private static final String[] strings;
    static
    {
        strings = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};
    }

    private static final Logger logger =
        Logger.getLogger(xorDecode(toXorChars("")));
    
    /**
     * readFlag and readBoolean have the same shape but call different methods, strings[5] and
     * strings[3]. Only AgentException is caught, so a result of another type escapes as a
     * ClassCastException.
     */
    public static boolean readFlag(final Object input) 
    {
        try
        {
            return ((Boolean)ReflectionHelper.invokeNoArg(input, strings[5]))
            .booleanValue();
        }
        catch (final AgentException e)
        {
            logger.error(strings[4] + input, e);
            return false;
        }
    }

    /**
     * The value types are passed as Boolean.TYPE and Long.TYPE, so the target method must take the
     * primitives (boolean, long), with the boxed values unboxed on invocation.
     */
    public static void writeFlagAndTime(final Object input, 
                                        final boolean isUID, 
                                        final long timeElapsed)
    {
		final boolean offset = EUMFilterInjector.switched;
        try
        {
            ReflectionHelper.invokeMethodOfSafe(input.getClass(), input, strings[6],
                                                new Class[]{Boolean.TYPE, 
                                                            Long.TYPE}, 
                                                new Object[]{Boolean.valueOf(isUID),
                                                             Long.valueOf(timeElapsed)});
        }
        catch (final AgentException e)
        {
            // A failed write is only logged. It is not retried, and no failure is reported to the
            // caller.
            logger.error(strings[7]+ input, e);
        }
		if (BciEngineState.flag)
		{
			EUMFilterInjector.switched = !offset;
		}
    }

    public static String readString(final Object instance)
    {
        try
        {
            // A null return from the target passes straight through, so null means either that
            // return or a logged failure.
            return (String)ReflectionHelper.invokeNoArg(instance, strings[0]);
        }
        catch (final AgentException e)
        {
            logger.error(strings[1] + instance, e);
            return null;
        }
    }
    
    public static boolean readBoolean(final Object instance)
    {
        try
        {
            // Uses a different method and message index pair from readFlag (3 and 2, not 5 and 4),
            // although the handling is the same.
            return ((Boolean)ReflectionHelper.invokeNoArg(instance, strings[3]))
            .booleanValue();
        }
        catch (final AgentException e)
        {
            logger.error(strings[2] + instance, e);
            return false;
        }
    }
    
    public static int readInt(final Object instance)
    {
        try
        {
            // A failure yields 0, which cannot be told apart from a real zero.
            return ((Integer)ReflectionHelper.invokeNoArg(instance, strings[9]))
            .intValue();
        }
        catch (final AgentException e)
        {
            logger.error(strings[8] + instance, e);
            return 0;
        }
    }

    /**
     * A one-character input has a net key of 91 ^ 84 = 15 at index 0.
     */
    private static char[] toXorChars(final String input)
    {
        final char[] charArray = input.toCharArray();
        if (charArray.length == 1)
        {
            charArray[0] ^= 91;
        }
        return charArray;
    }

    /**
     * Rewrites the array in place, cycling the keys 84, 106, 19, 110 and 91 by index modulo 5, and
     * returns the interned string.
     */
    private static String xorDecode(final char[] charArray)
    {
        for (int i = 0, length = charArray.length; i < length; i++)
        {
            switch (i % 5)
            {
                case 0:
                    charArray[i] = (char)(charArray[i] ^ 84);
                    break;
                case 1:
                    charArray[i] = (char)(charArray[i] ^ 106);
                    break;
                case 2:
                    charArray[i] = (char)(charArray[i] ^ 19);
                    break;
                case 3:
                    charArray[i] = (char)(charArray[i] ^ 110);
                    break;
                default:
                    charArray[i] = (char)(charArray[i] ^ 91);
                    break;
            }
        }
        return new String(charArray).intern();
    }
}
