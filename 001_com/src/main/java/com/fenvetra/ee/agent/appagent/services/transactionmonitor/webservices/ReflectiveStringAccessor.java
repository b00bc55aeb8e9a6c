/*
 * Static helpers that read values from framework objects by reflection and turn each
 * AgentException into a null result, logged only when debug is on. getStringValue passes a
 * three-method chain to invokeChain on its argument. getNameFrom and getObjectFrom share
 * resolveField to read one field, then call the same one-String-argument method on its value. They
 * differ only in the argument passed and in whether the result is cast to String.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class ReflectiveStringAccessor {


    private static final String[] messages = new String[] {
            decode(toChars("")), 
            decode(toChars("")), 
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
    };

    private static final Logger log = Logger.getLogger(decode(toChars("")) + ReflectiveStringAccessor.class.getSimpleName());

    public static boolean verbose;

    public static String getStringValue(Object obj) {
        try {
            // The three method names are passed to invokeChain in this order, and its result is
            // cast to String.
            return (String) ReflectionHelper.invokeChain(obj, new String[] {
                    messages[3],
                    messages[5],
                    messages[6]
            });
        } catch (AgentException e) {
            if (log.isDebugEnabled()) {
                log.debug(messages[4], e);
            }
            return null;
        }
    }
    public static String getNameFrom(Object val) {
        try {
            Object ctx = resolveField(val);
            // A null field value returns null before any call, so callers cannot tell a missing
            // field value from a failed lookup.
            if (ctx == null) {
                return null;
            }
            return (String) ReflectionHelper.invokeMethodSafe(ctx, messages[1], new Class[] {String.class}, new Object[] {messages[8]});
        } catch (AgentException e) {
            if (log.isDebugEnabled()) {
                log.debug(messages[7], e);
            }
            return null;
        }
    }
    public static Object getObjectFrom(Object val) {
        try {
            Object ctx = resolveField(val);
            if (ctx == null) {
                return null;
            }
            // Same call as in getNameFrom but with a different argument; the result is returned
            // uncast.
            return ReflectionHelper.invokeMethodSafe(ctx, messages[1], new Class[] {String.class}, new Object[] {messages[0]});
        } catch (AgentException e) {
            if (log.isDebugEnabled()) {
                log.debug(messages[2], e);
            }
            return null;
        }
    }

    private static Object resolveField(Object val) throws AgentException {
        // Both getters read the field through here; AgentException is declared rather than caught,
        // so each caller logs it with its own message.
        return ReflectionHelper.getFieldValueChecked(val, messages[9], true);
    }

    // Turns an obfuscated string constant into its characters.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            // Extra XOR applied only to one-character constants.
            chars[0] ^= 0x53;
        }
        return chars;
    }

    // Decodes the characters of an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
