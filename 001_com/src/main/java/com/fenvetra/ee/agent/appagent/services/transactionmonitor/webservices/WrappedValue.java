/*
 * Holds any object and reads one value from it by calling the no-argument method named by valueKey
 * through ReflectionHelper, returning the result as a string. Constructing an instance can flip
 * the shared static field toggled, depending on BciEngineState.flag.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.agent.util.AgentException;
import org.apache.log4j.Logger;

public class WrappedValue {

    private static final Logger log;

    public static final String valueKey;
    public static boolean toggled = false;

    static {
        String string = "";
        valueKey = decode(toChars(string));
        String string2 = "";
        log = Logger.getLogger(decode(toChars(string2)));
    }

    Object wrapped = null;


    public WrappedValue(Object wrapped) {
        boolean repeat = toggled;
        this.wrapped = wrapped;
        // While BciEngineState.flag is set, each construction inverts toggled, so two such
        // constructions leave it where it started.
        if (BciEngineState.flag)
            toggled = !repeat;
    }

    /**
     * A null result becomes an empty string, and any other value goes through String.valueOf. A
     * failed call logs a warning unless it is suppressed, then returns the fallback string.
     */
    public String getValueString() {
        try {
            Object result = ReflectionHelper.invokeNoArg(wrapped, valueKey);
            if (result == null) {
                return "";
            } else {
                return String.valueOf(result);
            }
        } catch (AgentException ex) {
            if (!ex.isSuppressed())
                log.warn(errorPrefix + ex.getMessage(), ex);
            String string = "";
            return string;
        }
    }

    /**
     * Initialised after the static block in textual order, but before any instance can call
     * getValueString.
     */
    private static final String errorPrefix = decode(toChars(""));

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 15;
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
