/*
 * Writes one info log line that shows a named setting's old and new values. The MetricSink and
 * ConfigurationSource overloads turn each side into text, through describe() or toString() and
 * passing null through, and then hand off to the String overload. That overload builds the line
 * from fixed pieces in stringTable placed around the name and each value.
 */
package com.fenvetra.ee.agent.appagent.kernel.config;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.rest.controller.request.ConfigurationSource;
import com.fenvetra.ee.rest.controller.request.MetricSink;
import org.apache.log4j.Logger;

public class ConfigChangeLogger {
    private static final Logger logger;

    /**
     * Read by AgentConfig and EventBus at the start of their methods, and flipped by ConfigEntry's
     * constructor.
     */
    public static boolean bypassFlag;

    private static final String[] stringTable = {decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    static {
        logger = Logger.getLogger(decodeString(toXorChars("")));
    }

    public static void logConfigChange(String name, MetricSink oldValue, MetricSink newValue) {
        // Null sinks stay null here, so the String overload prints its placeholder instead of
        // calling describe() on null.
        logConfigChange(name, oldValue != null ? oldValue.describe() : null, newValue != null ? newValue.describe() : null);
    }

    public static void logConfigChange(String name, ConfigurationSource oldValue, ConfigurationSource newValue) {
        logConfigChange(name, oldValue != null ? oldValue.toString() : null, newValue != null ? newValue.toString() : null);
    }

    public static void logConfigChange(String name, String oldValue, String newValue) {
        boolean bypass = bypassFlag;
        StringBuilder builder = new StringBuilder(stringTable[3] + name + stringTable[5]);
        // A null old or new value is written as stringTable[1] in place of the value, so added or
        // removed settings still give a complete line.
        if (oldValue != null) {
            builder.append(oldValue);
            if (bypass) {
                BciEngineState.flag = !BciEngineState.flag;
                builder.append(stringTable[1]);
            }
        } else {
            builder.append(stringTable[1]);
        }

        // The name is repeated before the new value, so the old and new parts each carry their own
        // label.
        builder.append(stringTable[0] + name + stringTable[4]);
        if (newValue != null) {
            builder.append(newValue);
            if (bypass) {
                builder.append(stringTable[1]);
            }
        } else {
            builder.append(stringTable[1]);
        }

        builder.append(stringTable[2]);
        logger.info(builder.toString());
    }

    /**
     * Only a one-character array is changed, by XOR with 0x17; other lengths are returned
     * unchanged.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x17;
        }

        return chars;
    }

    // Reverses the XOR obfuscation of the string table
    private static String decodeString(char[] chars) {
        // XORs each character with one of five keys, chosen by its index modulo 5, and interns the
        // result.
        int length = chars.length;

        for (int index = 0; length > index; index++) {
            char ch = chars[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[index] = (char) (ch ^ key);
        }

        return new String(chars).intern();
    }
}
