/*
 * Works with request objects that the agent can only reach through reflection, because their
 * classes are loaded by the target's own class loader. A single shared instance checks whether an
 * object is of a class looked up by name, reads a boolean from it, and, only when that boolean is
 * false, builds a configuration object in the target's loader or sets a string pair on the target.
 * readFlag acts as the guard for both write methods. Failures are wrapped in AgentException and
 * logged unless they are marked suppressed, so none of them reach the caller.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.util.reflect.TypeNames;
import org.apache.log4j.Logger;

public class RequestReflectionBridge {
    private static final String[] strings;

    static {
        // The static block comes before the logger declaration, so the strings array is filled
        // before the other static fields are initialized in textual order.
        String[] arr = new String[11];
        strings = arr;
        arr[0] = xorCharsToString(stringToXorChars(""));
        arr[1] = xorCharsToString(stringToXorChars(""));
        arr[2] = xorCharsToString(stringToXorChars(""));
        arr[3] = xorCharsToString(stringToXorChars(""));
        arr[4] = xorCharsToString(stringToXorChars(""));
        arr[5] = xorCharsToString(stringToXorChars(""));
        arr[6] = xorCharsToString(stringToXorChars(""));
        arr[7] = xorCharsToString(stringToXorChars(""));
        arr[8] = xorCharsToString(stringToXorChars(""));
        arr[9] = xorCharsToString(stringToXorChars(""));
        arr[10] = xorCharsToString(stringToXorChars(""));
    }

    private static Logger logger = Logger.getLogger(xorCharsToString(stringToXorChars("")));
    private static final RequestReflectionBridge instance = new RequestReflectionBridge();
    private static final String className = xorCharsToString(stringToXorChars(""));

    public static final RequestReflectionBridge getInstance() {
        return instance;
    }

    /**
     * The class is looked up through the target's own class loader without being initialized, so
     * it can be found even when the agent's loader cannot see it.
     */
    public boolean isInstanceOfTarget(Object target) {
        if (target == null) {
            return false;
        }

        Object placeholder = null;
        Class clazz;
        try {
            clazz = ReflectionHelper.loadClassWith(className, false, target.getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            // When the class cannot be found the result is false, and a warning is logged.
            logger.warn(strings[10]);
            return false;
        }

        return ReflectionHelper.isInstance(clazz, target);
    }

    /**
     * Invokes the no-argument method named strings[0] and unboxes the result; when the call fails
     * it returns true, which makes both write methods skip their work.
     */
    public boolean readFlag(Object target) {
        try {
            return (Boolean)ReflectionHelper.invokeNoArgMethod(target, strings[0]);
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.warn(strings[1] + target, e);
            }
            return true;
        }
    }

    /**
     * Does nothing when readFlag is true; otherwise it passes the newly built object to the method
     * named strings[2], with the parameter type taken from that object's runtime class.
     */
    public void applyConfig(Object target, HttpRequestInfo value) {
        if (readFlag(target)) {
            return;
        }
        try {
            ClassLoader targetLoader = TypeNames.getClassLoader(target);
            Object configObj = createConfigObject(value, targetLoader);
            ReflectionHelper.invokeMethodSafe(target, strings[2], new Class[]{configObj.getClass()}, new Object[]{configObj});
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.warn(strings[3] + target);
            }
        }
    }

    /**
     * Mutates the caller's requestInfo, setting its position to 0 before the configuration object
     * copies it.
     */
    public void resetAndApply(Object target, HttpRequestInfo requestInfo) {
        requestInfo.setPosition(0);
        applyConfig(target, requestInfo);
    }

    /**
     * Loads the class named strings[5] with initialization, constructs it with name and value, and
     * then sets text, position and flag through three setters in that order.
     */
    private Object createConfigObject(HttpRequestInfo requestInfo, ClassLoader loader) throws AgentException {
        try {
            Class refClass = ReflectionHelper.loadClassWith(strings[5], true, loader);
            Object object = ReflectionHelper.newInstanceWith(refClass, new Class[]{String.class, String.class}, new Object[]{requestInfo.getName(), requestInfo.getValue()});

            ReflectionHelper.invokeMethodSafe(object, strings[7], new Class[]{String.class}, new Object[]{requestInfo.getText()});
            ReflectionHelper.invokeMethodSafe(object, strings[6], new Class[]{int.class}, new Object[]{requestInfo.getPosition()});
            ReflectionHelper.invokeMethodSafe(object, strings[4], new Class[]{boolean.class}, new Object[]{requestInfo.getFlag()});

            return object;
        } catch (ClassNotFoundException e) {
            // Wrapping the exception keeps its type within AgentException, so applyConfig's single
            // catch also covers a missing class.
            throw new AgentException(e);
        }
    }

    /**
     * The same readFlag guard as applyConfig applies; the name/value pair is passed to a
     * two-String method named strings[9].
     */
    public void setStringProperty(Object target, String name, String value) {
        if (readFlag(target)) {
            return;
        }
        try {
            ReflectionHelper.invokeMethodSafe(target, strings[9], new Class[]{String.class, String.class}, new String[]{name, value});
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.warn(strings[8], e);
            }
        }
    }

    /**
     * Only a one-character input is changed here, by XOR with 0x33; any other length is returned
     * as is.
     */
    private static char[] stringToXorChars(String value) {
        char[] array = value.toCharArray();
        if (array.length == 1) {
            array[0] = (char)(array[0] ^ 0x33);
        }
        return array;
    }

    /**
     * The masks cycle every five characters; for example, index 6 gives 6 % 5 = 1, so the mask is
     * 75.
     */
    private static String xorCharsToString(char[] array) {
        int mask;
        for (int i = 0; i < array.length; ++i) {
            switch (i % 5) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 124;
                    break;
                case 3:
                    mask = 97;
                    break;
                default:
                    mask = 51;
                    break;
            }
            array[i] = (char)(array[i] ^ mask);
        }
        return new String(array).intern();
    }
}
