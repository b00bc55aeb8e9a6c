/*
 * Reads values from an arbitrary object through ReflectionHelper value paths and returns them as
 * strings. Both readers catch AgentException, log a warning unless it is marked suppressed, and
 * return a fallback instead of propagating it. The value paths, the fallback text and the warning
 * prefixes all come from the strings table built in the static initializer.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class RmiPropertyReader
{
    /**
     * Public constant assigned in the static block from the s helper.
     */
    public static final String NAME;

    private static final String[] strings;

    static
    {
        String tmp = s("");
        NAME = tmp;

        strings = new String[] { s(""), s(""), s(""),
                s(""), s("") };
    }
    public static String readStringProperty(Object object, Logger log)
    {
        String strValue = null;
        try
        {
            strValue = (String) ReflectionHelper.getValuePath(object, strings[2]);

        } catch (AgentException e)
        {
            // Suppressed exceptions are dropped silently; others log the message with the cause
            // rather than the wrapper.
            if (!e.isSuppressed())
                log.warn(strings[4]
                        + e.getMessage(), e.getCause());
        }

        // fall back to a default when the value could not be read
        if (strValue == null)
            strValue = strings[3];

        return strValue;
    }

    public static String readIntPropertyAsString(Object object, Logger log)
    {
        // Stays -1 when the read fails, so a failed read is reported as the string "-1".
        int value = -1;

        try
        {
            // The value-path result is unboxed from Integer.
            value = ((Integer) ReflectionHelper.getValuePath(object, strings[0])).intValue();
        } catch (AgentException e)
        {
            if (!e.isSuppressed()) {
                log.warn(strings[1]
                        + e.getMessage(), e.getCause());
            }
        }
        return String.valueOf(value);
    }

    private static final String s(String s)
    {
        char ac[] = s.toCharArray();
        // Unlike the helpers in the sibling classes, there is no extra XOR for one-char input.
        return s(ac);
    }

    private static final String s(char ac[])
    {
        int i = ac.length;
        for (int j = 0; i > j; j++)
        {
            char c = ac[j];
            int k;
            // Position-based key; for example, index 3 uses key 83 and index 5 wraps back to key
            // 63.
            switch (j % 5)
            {
                case 0:
                    k = 63;
                    break;
                case 1:
                    k = 53;
                    break;
                case 2:
                    k = 10;
                    break;
                case 3:
                    k = 83;
                    break;
                default:
                    k = 38;
                    break;
            }
            ac[j] = (char) (c ^ k);
        }
        return (new String(ac)).intern();

    }

}
