/*
 * Reads and writes one string-valued property on an arbitrary object by reflection, using a
 * BooleanFlag descriptor that names either an accessor method or a field. In the getter, a
 * non-empty method name always wins over the field name; the lookups and calls themselves are
 * delegated to the util ReflectionHelper. A static table of fourteen strings is built once at
 * class load. It supplies log prefixes, the default key argument, and the two thread-name prefixes
 * that isInstrumentationThread checks and caches per thread.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import org.apache.log4j.Logger;

public class ReflectionHelper
{
    public static final String DEFAULT_VALUE;
    private static final String[] stringTable;

    static {
        // Every table entry is filled before LOG and skipCheckFlag are created, so all static
        // state is ready once class loading ends. The methods below index this table by position,
        // so reordering entries changes which text each use gets.
        String[] strings = new String[14];
        DEFAULT_VALUE = decodeString(decodeChars(""));
        strings[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
        strings[3] = decodeString(decodeChars(""));
        strings[4] = decodeString(decodeChars(""));
        strings[5] = decodeString(decodeChars(""));
        strings[6] = decodeString(decodeChars(""));
        strings[7] = decodeString(decodeChars(""));
        strings[8] = decodeString(decodeChars(""));
        strings[9] = decodeString(decodeChars(""));
        strings[10] = decodeString(decodeChars(""));
        strings[11] = decodeString(decodeChars(""));
        strings[12] = decodeString(decodeChars(""));
        strings[13] = decodeString(decodeChars(""));
        stringTable = strings;
        LOG = Logger.getLogger(decodeString(decodeChars("")));
        skipCheckFlag = new ThreadLocal<>();
    }

    private static final Logger LOG;

    /**
     * With no key parameter type, the named method is called with one argument: the value
     * converted by wrapArgument to the value parameter type. Otherwise it is called with two
     * arguments, className as the key and the converted value. When mode is 0, a non-empty method
     * name leads to exactly one call and the field is not written.
     */
    public static void setReflectedValue(Object instance, BooleanFlag field, String className, String value)
            throws Exception
    {
        int mode = BooleanFlag.mode;
        if (LOG.isDebugEnabled()) {
            LOG.debug(stringTable[2] + field.getKeyParameterType());
        }
        if (com.fenvetra.ee.util.StringUtils.isNotEmpty(field.getMethodName())) {
            Class clazz = field.getKeyParameterType();
            // The labeled block lets the one-argument case leave early, so it does not fall into
            // the two-argument call below.
            invoke: {
                if (clazz == null) {
                    Class parameterClass = field.getValueParameterType();
                    Object obj = com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CustomActivityTracker.wrapArgument(parameterClass, value);
                    com.fenvetra.ee.agent.util.ReflectionHelper.invokeMethodSafe(instance, field.getMethodName(), new Class[] { parameterClass }, new Object[] { obj });
                    if (mode == 0) {
                        break invoke;
                    }
                }
                Class parameterClass = field.getValueParameterType();
                Object obj = com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CustomActivityTracker.wrapArgument(parameterClass, value);
                com.fenvetra.ee.agent.util.ReflectionHelper.invokeMethodSafe(instance, field.getMethodName(), new Class[] { clazz, parameterClass }, new Object[] { className, obj });
                if (LOG.isDebugEnabled()) {
                    LOG.debug(stringTable[4] + field.getMethodName());
                }
            }
            // Returning here keeps the field write below from running after a method has already
            // been called.
            if (mode == 0) {
                return;
            }
        }
        if (com.fenvetra.ee.util.StringUtils.isNotEmpty(field.getFieldName())) {
            com.fenvetra.ee.agent.util.ReflectionHelper.setFieldValueChecked(instance, field.getFieldName(), value, true);
            if (LOG.isDebugEnabled()) {
                LOG.debug(stringTable[3] + field.getFieldName());
            }
        }
    }

    /**
     * Returns the property as text, or null in three cases: neither name is set, the target yields
     * null, or the lookup throws. Exceptions in either branch are logged and swallowed, not passed
     * on.
     */
    public static String getReflectedValue(Object instance, BooleanFlag field)
        throws Exception
    {
        if (com.fenvetra.ee.util.StringUtils.isNotEmpty(field.getMethodName())) {
            Class fieldClass = field.getKeyParameterType();
            String out;
            if (fieldClass == null) {
                try {
                    // With no key type, the method name goes to getValuePath instead of being
                    // invoked with an argument.
                    Object retval = com.fenvetra.ee.agent.util.ReflectionHelper.getValuePath(instance, field.getMethodName());
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(stringTable[7] + field.getMethodName() + stringTable[10] + retval);
                    }

                    if (retval != null) {
                        out = retval.toString();
                    } else {
                        out = null;
                    }
                } catch (Exception e) {
                    LOG.error(stringTable[11] + e);
                    LOG.debug(e);
                    out = null;
                }
            } else {
                // The argument defaults to a fixed table entry, and a non-empty key argument from
                // the descriptor replaces it. For example, a key argument "id" makes the call
                // methodName("id") with parameter type fieldClass.
                String defaultValue = stringTable[5];
                if (com.fenvetra.ee.util.StringUtils.isNotEmpty(field.getKeyArgument())) {
                    defaultValue = field.getKeyArgument();
                }
                try {
                    Object returnObj = com.fenvetra.ee.agent.util.ReflectionHelper.invokeMethodSafe(instance, field.getMethodName(), new Class[] { fieldClass }, new Object[] { defaultValue });
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(stringTable[9] + field.getMethodName() + stringTable[13] + fieldClass + stringTable[6] + defaultValue + stringTable[10] + returnObj);
                    }

                    if (returnObj != null) {
                        out = returnObj.toString();
                    } else {
                        out = null;
                    }
                } catch (Exception e) {
                    LOG.error(stringTable[11] + e);
                    LOG.debug(e);
                    out = null;
                }
            }
            return out;
        }
        if (com.fenvetra.ee.util.StringUtils.isNotEmpty(field.getFieldName())) {
            try {
                // The cast expects a String. A value of another type raises ClassCastException,
                // which the catch below turns into a logged null.
                String retval = (String)com.fenvetra.ee.agent.util.ReflectionHelper.getFieldValueChecked(instance, field.getFieldName(), true);
                if (LOG.isDebugEnabled()) {
                    LOG.debug(stringTable[12] + field.getFieldName() + stringTable[10] + retval);
                }

                return retval;
            } catch (Exception e) {
                LOG.error(stringTable[8] + field.getFieldName(), e);
                return null;
            }
        }
        return null;
    }

    /**
     * Calls a one-argument method declared with parameter type paramType and returns the result's
     * toString(), or null if the method returns null. Nothing is caught here, so whatever the
     * helper throws reaches the caller.
     */
    public static String invokeStringMethod(Object proxy, Class paramType, String methodName, String value)
        throws Exception
    {
        Object retval = com.fenvetra.ee.agent.util.ReflectionHelper.invokeMethodSafe(proxy, methodName, new Class[] { paramType }, new Object[] { value });
        if (retval != null) {
            return retval.toString();
        }
        return null;
    }

    /**
     * Per-thread cache for isInstrumentationThread; null means the answer has not yet been
     * computed on this thread.
     */
    private static final ThreadLocal<Boolean> skipCheckFlag;

    public static boolean isInstrumentationThread()
    {
        Boolean b = (Boolean)skipCheckFlag.get();
        if (b == null) {
            // Computed once per thread from the thread name's prefix, so renaming the thread later
            // does not change the cached answer.
            b = Boolean.valueOf((Thread.currentThread().getName().startsWith(stringTable[1])) || (Thread.currentThread().getName().startsWith(stringTable[0])));

            skipCheckFlag.set(b);
        }
        return b.booleanValue();
    }

    // Single-character literals get an extra XOR before the main decoding pass.
    private static char[] decodeChars(String encoded) {
        // The array from toCharArray is handed to decodeString, which overwrites it in place. So a
        // one-character literal is XORed twice in total: once with '\025' here and once with the
        // index-0 key there.
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '\025';
        }
        return chars;
    }

    // Decodes an obfuscated literal with a repeating five-character XOR key.
    private static String decodeString(char[] chars) {
        char[] encoded = chars;
        for (int decoded = 0; decoded < encoded.length; decoded++) {
            char xKey;
            // The key position is the index modulo 5; for example, index 7 gives 7 % 5 = 2.
            // Interning makes equal results share one String instance.
            switch (decoded % 5) {
                case 0:
                    xKey = 'U';
                    break;
                case 1:
                    xKey = 'G';
                    break;
                case 2:
                    xKey = '\b';
                    break;
                case 3:
                    xKey = '2';
                    break;
                default:
                    xKey = '\025';
            }

            encoded[decoded] = (char)(encoded[decoded] ^ xKey);
        }

        return new String(encoded).intern();
    }
}
