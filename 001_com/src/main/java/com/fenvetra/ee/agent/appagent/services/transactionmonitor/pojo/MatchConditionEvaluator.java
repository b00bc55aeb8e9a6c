/*
 * Decides whether one intercepted call satisfies a list of data match conditions. matchesAll walks
 * the conditions in order and uses extractValue to take either the return value or a parameter
 * from the execution environment. It then follows the condition's getter chain through
 * ReflectionHelper, if one is set, and tests the resulting string with the condition's
 * StringMatch. A missing value, a failed match or an AgentException ends the check with false, and
 * an empty list passes.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.util.List;

public class MatchConditionEvaluator {
    /**
     * The logger name and the debug and warning messages below are decoded once at class load.
     */
    private static final Logger logger = Logger.getLogger(xorDecode(toXorChars("")));

    private static final String[] encodedStrings = new String[]{xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    /**
     * Stops at the first condition that fails; the list and each condition's match must be
     * non-null.
     */
    public static boolean matchesAll(List<DataMatchCondition> conditions, MethodExecutionEnvironment eCtx) {

        boolean loopFlag = DataMatchCondition.counter != 0;

        try {

            for (DataMatchCondition condition : conditions) {
                Object obj = extractValue(condition, eCtx);
                // A null return value, a null parameter, and a position past the last parameter
                // all end up here.
                if (obj == null) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(encodedStrings[2]);
                    }

                    return false;
                }

                if (logger.isDebugEnabled()) {
                    logger.debug(encodedStrings[4] + obj);
                }

                Object value = null;
                // Without a getter chain, the extracted object's own toString is the value that
                // gets matched.
                if (condition.getGetterMethods() == null || condition.getGetterMethods().length == 0) {
                    value = obj.toString();
                } else {
                    // Walks the getter names starting from obj; an AgentException from here is
                    // handled below, while other runtime exceptions reach the caller.
                    value = ReflectionHelper.getValueByPath(obj, condition.getGetterMethods());
                }

                if (logger.isDebugEnabled()) {
                    logger.debug(encodedStrings[0] + value);
                }

                // A null result from the getter chain fails the condition.
                if (value == null) {
                    return false;
                }

                if (logger.isDebugEnabled()) {
                    logger.debug(encodedStrings[5] + condition.getMatch() + encodedStrings[3] + value.toString());
                }

                if (!condition.getMatch().matchString(value.toString())) {
                    return false;
                }

                if (loopFlag) {
                    return true;
                }
            }
        } catch (AgentException e) {
            // A suppressed exception ends the check without logging; any other is logged as a
            // warning with its stack trace.
            if (!e.isSuppressed()) {
                logger.warn(encodedStrings[1], e);
            }

            return false;
        }

        return true;
    }

    /**
     * Returns the return value when the condition asks for it, otherwise the parameter at the
     * condition's position, or null when that position is past the end. For example, position 2
     * with two parameters yields null, and a negative position throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Object extractValue(DataMatchCondition condition, MethodExecutionEnvironment eCtx) {
        Object obj = null;
        if (condition.isReturnValue2()) {
            obj = eCtx.getReturnValue();
        } else {
            int position = condition.getPosition2();
            if (position < eCtx.getParamValues().length) {
                obj = eCtx.getParamValues()[position];
            }
        }

        return obj;
    }

    /**
     * A one-character input has that character XORed with 113 before xorDecode runs; empty or
     * longer input is returned as a plain char array.
     */
    private static char[] toXorChars(String s1) {
        char[] cs1 = s1.toCharArray();
        if (cs1.length == 1) {
            cs1[0] = (char) (cs1[0] ^ 113);
            return cs1;
        } else {
            return cs1;
        }
    }

    // Decodes a string obfuscated with a repeating five-value XOR key.
    private static java.lang.String xorDecode(char[] s) {
        // Overwrites the array in place, picking the key by index modulo 5, and then interns the
        // result.
        int c0 = s.length;

        for (int i1 = 0; i1 < c0; ++i1) {
            int xorWord;
            switch (i1 % 5) {
                case 0:
                    xorWord = 85;
                    break;
                case 1:
                    xorWord = 26;
                    break;
                case 2:
                    xorWord = 85;
                    break;
                case 3:
                    xorWord = 21;
                    break;
                default:
                    xorWord = 113;
            }

            s[i1] = (char) (s[i1] ^ xorWord);
        }

        String s1 = (new String(s)).intern();
        return s1;
    }
}
