/*
 * Reads a string from an arbitrary object by reflection and remembers, per runtime class, how that
 * read worked. extractString probes a method chain first and then a field, and records METHOD,
 * FIELD or ERROR in stateCache so later calls for the same class skip the probing. readString is a
 * simpler single-method read that logs through the interceptor's log instead. All names and log
 * texts come from the static block at the end, which must run before any read.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.util.Map;

public class ReflectiveStringReader {

    private static final Logger logger = Logger.getLogger(decodeString(decodeChars("")));

    private static final String fieldName;
    private static final String primaryName;
    private static final String[] methodNames;
    /**
     * Keyed by the object's runtime class; an ERROR entry makes every later extractString call for
     * that class return null without any reflection.
     */
    private static Map<Class, ALoggerInterceptorHelper.State> stateCache = new BoundedStateMap();

    /**
     * Invokes the primaryName method with no arguments; a failure is logged unless the
     * AgentException reports itself suppressed, and null is returned either way.
     */
    static String readString(Object throwable) {
        try {
            return (String) ReflectionHelper.invokeNoArg(throwable, primaryName);
        } catch (AgentException e) {
            if (!e.isSuppressed())
                AbstractLoggerInterceptor.LOG.error(strings[3] + ReflectionHelper.getObjectClassName(throwable), e);
            return null;
        }
    }

    // remembers per class whether the string is read via a method, a field, or not at all
    static String extractString(Object throwable) {
        final Class throwableClass = throwable.getClass();
        final ALoggerInterceptorHelper.State state = stateCache.get(throwableClass);
        // First time this class is seen: try the method chain, fall back to the field, and cache
        // whichever succeeds.
        if (state == null) {
            try {
                final String s = readViaMethod(throwable);
                stateCache.put(throwableClass, ALoggerInterceptorHelper.State.METHOD);
                return s;
            } catch (final AgentException e) {
                try {

                    final String second = readViaField(throwable);
                    stateCache.put(throwableClass, ALoggerInterceptorHelper.State.FIELD);
                    return second;
                } catch (final AgentException again) {
                    // Both lookups failed, so the class is marked ERROR and the next call for it
                    // returns null at once without logging again.
                    stateCache.put(throwableClass, ALoggerInterceptorHelper.State.ERROR);
                    logger.error(strings[0] + throwableClass.getName());
                    return null;
                }
            }

        } else {

            // Cached path: only the recorded way is tried; ERROR and any other state yield null.
            try {
                String extracted;
                switch (state) {
                    case FIELD:
                        extracted = readViaField(throwable);
                        break;
                    case METHOD:
                        extracted = readViaMethod(throwable);
                        break;
                    case ERROR:
                    default:
                        extracted = null;
                }
                return extracted;
            } catch (final AgentException e) {
                // A read that once worked has now failed, so the class is downgraded to ERROR and
                // later calls stop retrying it.
                logger.error(strings[2] + state + strings[1] + throwableClass.getName() + "", e);
                stateCache.put(throwableClass, ALoggerInterceptorHelper.State.ERROR);
                return null;
            }
        }
    }

    private static String readViaMethod(final Object throwable) throws AgentException {
        // The chain has two names, the last being primaryName, so this path also depends on the
        // name readString uses.
        return (String) ReflectionHelper.invokeChain(throwable, methodNames);
    }

    private static String readViaField(final Object throwable) throws AgentException {
        return (String) ReflectionHelper.getFieldValueChecked(throwable, fieldName, true);
    }

    private final static String[] strings;
    static Logger getLogger() {
        return logger;
    }
    /**
     * Only a one-character input gets this extra XOR with 83; decodeString then also XORs that
     * character with 16.
     */
    private static char[] decodeChars(String encoded) {
        char[] strchars = encoded.toCharArray();
        if (strchars.length == 1)
            strchars[0] ^= 83;
        return strchars;
    }

    // XOR-decodes the obfuscated string constants
    private static String decodeString(char[] strchars) {
        // Each character is XORed with a key picked by its index mod 5 (16, 100, 49, 81, 83), and
        // the result is interned.
        for (int i = 0, length = strchars.length; length > i; i++) {
            char ch = strchars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 83;
                    break;
            }
            strchars[i] = (char) (ch ^ key);
        }
        return new String(strchars).intern();
    }
    static {
        // Runs after logger and stateCache are set, and fills every name and message the methods
        // read; methodNames is built last because it reuses primaryName.
        fieldName = decodeString(decodeChars(""));
        primaryName = decodeString(decodeChars(""));
        strings = new String[] {
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars(""))
        };
        methodNames = new String[]{decodeString(decodeChars("")), primaryName};
    }
}
