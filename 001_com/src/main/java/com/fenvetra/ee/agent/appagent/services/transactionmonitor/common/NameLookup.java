/*
 * Reads one string property from a JMS message object through JmsMessageHelper and returns it.
 * When debug logging is enabled, it also logs the value after a fixed label.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.JmsMessageHelper;
import org.apache.log4j.Logger;

/**
 * Looks up a string property of a JMS message object and logs it when debugging.
 */
class NameLookup
{
    private static final String[] STRINGS = { decodeString(""), decodeString("") };

    static String lookupName(Object object, String property, Logger logger)
    {
        // The property name comes from the constant table built at class load.
        String propertyString = JmsMessageHelper.getStringProperty(object, STRINGS[1]);
        // The check avoids building the concatenated message when debug logging is off.
        if (logger.isDebugEnabled())
        {
            logger.debug(STRINGS[0] + propertyString);
        }
        // Whatever the helper returned, null included, is passed back unchanged.
        return propertyString;
    }

    // Reverses the repeating-key XOR of the string obfuscation.
    private static String decodeString(String encoded) {
        // toCharArray gives a new array, so the argument string is not changed.
        char[] decodedChars = encoded.toCharArray();
        int n;
        int length = decodedChars.length;
        int index = 0;
        while (length > index) {
            // Picks one of five keys by index modulo 5, so the keys repeat every five chars.
            switch (index % 5) {
                case 0: {
                    n = 126;
                    break;
                }
                case 1: {
                    n = 90;
                    break;
                }
                case 2: {
                    n = 15;
                    break;
                }
                case 3: {
                    n = 18;
                    break;
                }
                default: {
                    n = 114;
                }
            }
            char c = decodedChars[index];
            decodedChars[index] = (char)(c ^ n);
            ++index;
        }
        return new String(decodedChars).intern();
    }
}
