/*
 * Produces one string piece of a transaction name from an intercepted call, chosen by a numeric
 * split operation type. The piece can be a parameter or part of it, the invoked object, class
 * names, thread id or name, or the method name. The env overload unpacks a
 * MethodExecutionEnvironment into the detailed form. argValue does the parameter and object
 * lookups and falls back to the caller's default value.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.agent.util.ThreadUtils;
import com.fenvetra.ee.util.StringUtil;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.reflect.TypeNames;
import org.apache.log4j.Logger;

public class PojoSplitResolver {
    private static final Logger LOG = Logger.getLogger(decode(toChars("")));

    /**
     * Types 1 and 2 read the arguments or the invoked object, 3 to 9 return names or thread
     * details, and 0 or any other value returns null. Any Exception is logged and also gives null.
     */
    public static String resolveValue(Object invokedObject, String finalClassName, String methodName, Object[] params, int splitOperationType, String splitOperation, String defaultValue) {
        if (LOG.isDebugEnabled()) {
            LOG.debug(strings[12] + splitOperationType + strings[10] + splitOperation + "");
        }

        try {
            switch (splitOperationType) {
                case 0:
                    break;
                case 1:
                    if (StringUtils.isEmpty(splitOperation)) {
                        return null;
                    }

                    // A purely numeric operation such as "2" returns the whole third parameter's
                    // toString.
                    int paramNum = StringUtils.toIntDefault(splitOperation, -1);
                    if (paramNum != -1) {
                        return argValue(invokedObject, finalClassName, methodName, params, false, paramNum, true, null, defaultValue);
                    }

                    // Otherwise the operation is split into at most two parts, an index and a
                    // property path; for example index 0 with path p reads p from the first
                    // parameter.
                    String[] paramDetails = StringUtil.splitWithLimit(splitOperation, strings[11], 2);

                    if (paramDetails.length >= 2) {
                        paramNum = StringUtils.toIntDefault(paramDetails[0], -1);
                        if (paramNum != -1) {
                            return argValue(invokedObject, finalClassName, methodName, params, false, paramNum, false, paramDetails[1], defaultValue);
                        }
                    }

                    // A non-numeric index or a single part leaves the switch and returns null.
                    break;
                case 2:
                    if (StringUtils.isEmpty(splitOperation)) {
                        // Type 2 reads from the invoked object; an empty operation returns its
                        // toString, otherwise the operation is used as the path.
                        return argValue(invokedObject, finalClassName, methodName, params, true, 0, true, null, defaultValue);
                    }
                    return argValue(invokedObject, finalClassName, methodName, params, true, 0, false, splitOperation, defaultValue);
                case 3:
                    return TypeNames.getClassName(invokedObject, finalClassName);
                case 4:
                    // With an invoked object this is its runtime simple name; otherwise it is the
                    // text of finalClassName after the last separator.
                    return classNameOf(invokedObject, finalClassName);
                case 5:
                    return String.valueOf(ThreadUtils.getThreadId(Thread.currentThread()));
                case 6:
                    return ThreadUtils.getThreadName(Thread.currentThread());
                case 7:
                    return methodName;
                case 8:
                    return classNameOf(invokedObject, finalClassName) + "" + methodName;
                case 9:
                    return finalClassName + "" + methodName;
            }
        } catch (Exception e) {
            LOG.warn(strings[6], e);
        }
        return null;
    }

    private static String classNameOf(Object invokedObject, String finalClassName) {
        return invokedObject != null ? TypeNames.getSimpleName(invokedObject.getClass()) : finalClassName.substring(finalClassName.lastIndexOf("") + 1);
    }

    /**
     * When alreadyConvertedToString is true the invoked object is used and parameterNum is
     * ignored; otherwise the indexed parameter is used. A null value or an index past the end
     * gives defaultValue. A null path result gives null, not defaultValue.
     */
    private static String argValue(Object invokedObject, String className, String methodName, Object[] paramValues, boolean alreadyConvertedToString, int parameterNum, boolean returningWholeParameter, String path, String defaultValue) {
        if (LOG.isDebugEnabled()) {
            LOG.debug(strings[1] + MethodExecutionEnvironment.toString(invokedObject, className, methodName, paramValues, null, null) + strings[3] + alreadyConvertedToString + strings[2] + parameterNum + strings[0] + strings[5] + returningWholeParameter + strings[9] + path + strings[4] + defaultValue + "");
        }

        try {
            Object found = null;

            if (alreadyConvertedToString) {
                found = invokedObject;
            } else if (paramValues.length > parameterNum) {
                found = paramValues[parameterNum];
            } else {
                // This branch is hit, for example, by index 3 on a two-element array, and the
                // method then returns defaultValue.
                LOG.debug(strings[8] + parameterNum + strings[7] + paramValues.length + "");
            }

            if (found == null) {
                return defaultValue;
            }
            if (returningWholeParameter) {
                return found.toString();
            }
            Object value = ReflectionHelper.getValuePath(found, path);
            if (value == null) {
                return null;
            }
            return value.toString();
        } catch (Throwable t) {
            LOG.warn(strings[6], t);
        }
        return defaultValue;
    }

    public static boolean hasIndex(String n) {
        // True when StringUtils.toIntOrMinusOne yields zero or more for n.
        return StringUtils.toIntOrMinusOne(n) >= 0;
    }

    public static String resolveValue(MethodExecutionEnvironment env, int splitOperationType, String splitOperation, String defaultValue) {
        return resolveValue(env.getInvokedObject(), env.getClassName(), env.getMethodName(), env.getParamValues(), splitOperationType, splitOperation, defaultValue);
    }

    // Decoding of the stored string constants
    private static final char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x7E;
        }
        return chars;
    }

    private static final String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= '\002';
                    break;
                case 1:
                    chars[i] ^= '\b';
                    break;
                case 2:
                    chars[i] ^= '<';
                    break;
                case 3:
                    chars[i] ^= 'D';
                    break;
                default:
                    chars[i] ^= '~';
            }
        }

        return new String(chars).intern();
    }

    private static final String[] strings = { decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")) };
}
