/*
 * Turns one piece of an intercepted call into a string, following a data gatherer config.
 * extractFromConfig picks the object, which is the invoked instance, a parameter by position, or
 * the return value. transform then renders it by field lookup, getter chain, simple class name,
 * toString or a fixed user-defined name. Problems are logged as warnings through the caller's
 * logger and give null, and stringify turns a null value into an empty string and lists array
 * elements.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ObjectDataTransformer;
import org.apache.log4j.Logger;

import java.util.Arrays;

public class ObjectDataExtractor {

    /**
     * Returns null when the invoked object or the requested parameter is missing, when no gatherer
     * kind applies, or when the chosen object is null.
     */
    public static String extractFromConfig(MethodExecutionEnvironment eCtx, MethodInvocationDataGathererConfig cfg, Logger logger) {

        Object theObject = null;

        cfg.getGathererType();

        if (cfg.isInvokedObjectGatherer()) {
            if (eCtx.getInvokedObject() == null) {
                logger.warn(strings[0] + eCtx.getClassAndMethodName());
                return null;
            }

            theObject = eCtx.getInvokedObject();
        } else if (!cfg.isPositionGatherer()) {
            if (cfg.isReturnValueGatherer()) {
                theObject = eCtx.getReturnValue();
            }
        } else {
            // A position equal to the parameter count is already out of range; with three
            // parameters, position 3 is rejected and logged.
            if (eCtx.getParamValues().length <= cfg.getPosition()) {
                logger.warn(strings[3] + cfg.getPosition() + strings[2] + strings[1] + eCtx.getMethodName() + strings[4] + eCtx.getParamValues().length + "");
                return null;
            }

            theObject = eCtx.getParamValues()[cfg.getPosition()];
        }

        return theObject != null ? transform(theObject, cfg.getObjectDataTransformer(), logger) : null;
    }

    /**
     * Transformer kinds are checked in a fixed order: field name, getter chain, then simple class
     * name, toString and user-defined name, and the first one that produces a result decides. A
     * null field or getter result becomes an empty string, not null.
     */
    public static String transform(Object theObject, ObjectDataTransformer transformer, Logger logger) {

        boolean loopFlag = PojoTransactionHandler.enabled;

        if (transformer.isFieldNameTransformer()) {
            try {
                return stringify(ReflectionHelper.getFieldValue(theObject, transformer.getFieldName()));
            } catch (Exception e) {
                logger.warn(strings[7] + transformer.getFieldName() + "", e);
                if (!loopFlag) {
                    return null;
                }
            }
        }

        if (transformer.isGetterMethodTransformer()) {
            try {
                return stringify(ReflectionHelper.getValueByPath(theObject, transformer.getObjectStateGetterMethods()));
            } catch (Exception e) {
                logger.warn(strings[5] + Arrays.asList(transformer.getObjectStateGetterMethods()) + strings[6] + theObject + "", e);
                if (!loopFlag) {
                    return null;
                }
            }
        }

        if (transformer.isSimpleClassNameTransformer()) {
            // Simple name of the runtime class; an ArrayList, for example, yields ArrayList.
            return theObject.getClass().getSimpleName();
        } else if (transformer.isToStringTransformer()) {
            return stringify(theObject);
        } else if (transformer.isUserDefinedNameTransformer()) {
            return transformer.getUserDefinedName();
        }

        // Reached when no transformer kind applies.
        return null;
    }

    /**
     * Null becomes an empty string, and arrays are listed element by element through
     * Arrays.toString. A primitive array such as int[] cannot be cast to Object[] and throws
     * ClassCastException.
     */
    private static String stringify(Object obj) {

        if (obj != null) {
            if (obj.getClass().isArray()) {
                return Arrays.toString((Object[]) ((Object[]) obj));
            }

            return obj.toString();

        }

        return "";
    }

    /**
     * Warning message fragments, decoded once at class load; transform and extractFromConfig join
     * them with runtime details.
     */
    private static final String[] strings = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    /**
     * Returns the string's characters as a fresh array for xorDecode to overwrite.
     */
    private static char[] toXorChars(String s1) {
        char[] cs1 = s1.toCharArray();
        return cs1;
    }

    // Decodes a string obfuscated with a repeating five-value XOR key.
    private static String xorDecode(char[] s) {
        // Overwrites the array in place, picking the key by index modulo 5, and then interns the
        // result.
        int c0 = s.length;

        for (int i1 = 0; i1 < c0; ++i1) {
            int xorWord;
            switch (i1 % 5) {
                case 0:
                    xorWord = 37;
                    break;
                case 1:
                    xorWord = 78;
                    break;
                case 2:
                    xorWord = 74;
                    break;
                case 3:
                    xorWord = 107;
                    break;
                default:
                    xorWord = 84;
            }

            s[i1] = (char) (s[i1] ^ xorWord);
        }

        String s1 = (new String(s)).intern();
        return s1;
    }
}
