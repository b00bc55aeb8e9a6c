/*
 * Builds a query object from a pattern string through reflection, invokes an MBean operation with
 * a one-element array of that object plus Boolean.TRUE, looks up an attribute in the first
 * returned result set, and converts the found value by calling an accessor chosen by its runtime
 * type. Every needed class is loaded in the constructor from the MBean server's class loader; if
 * any load fails, initFailed is set and invokeAndExtract returns null from then on. Query objects
 * are cached per pattern, and the reflected lookup and accessor methods are cached after first
 * use. Calls on one instance share mutable argument arrays and an unsynchronized map.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere;

import org.apache.log4j.Logger;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Class to handle WebSphere MBean operations that take an array of a
 * server-side query type along with a Boolean. These parameter types, like the
 * types wrapping the returned results, aren't visible to the agent, so they are
 * loaded from the MBean server's class loader and handled through reflection.
 */
public class WebSphereMBeanInvoker {

    private static final Logger logger;
    private MBeanServer mBeanServer;
    private Class targetClass;
    /**
     * Parameter type used to find the query class's constructor that takes a String array.
     */
    private Class stringArrayClass = String[].class;
    private final String targetClassName = WebSphereMBeanInvoker.STRINGS[8];
    private final String stringArrayClassName = WebSphereMBeanInvoker.STRINGS[9];
    private final String invokeMethodName = WebSphereMBeanInvoker.STRINGS[10];
    private final String lookupMethodName = WebSphereMBeanInvoker.STRINGS[7];
    private Method lookupMethod = null;
    private Boolean trueFlag = Boolean.TRUE;
    private Object arrayHolder = null;
    /**
     * Slot 0 starts as null because arrayHolder is still null at this point; invokeAndExtract
     * fills it on every call.
     */
    private Object[] invokeArgs = new Object[]{arrayHolder, trueFlag};
    /**
     * Set in the constructor to the array class name plus STRINGS[9]; it stays null if loading
     * fails first.
     */
    private String[] invokeSignature = null;
    /**
     * One-element holder, so that newInstance passes the String array as a single argument instead
     * of spreading its elements.
     */
    private Object[] ctorArgs = new Object[1];
    /**
     * Also used as the parameter list when resolving the lookup method, which takes one String.
     */
    private Class[] ctorParamTypes = new Class[]{String.class};
    private Object[] lookupArgs = new Object[1];

    // JMX result handling
    private static final String firstTypeName;
    private static final String secondTypeName;
    private static final String thirdTypeName;
    private static final String fourthTypeName;

    /**
     * Loaded in the constructor; extractValue tests these in order to pick an accessor.
     */
    private Class firstType = null;
    private Class secondType = null;
    private Class thirdType = null;
    private Class fourthType = null;

    private final String firstMethodName = WebSphereMBeanInvoker.STRINGS[4];
    private final String secondMethodName = WebSphereMBeanInvoker.STRINGS[0];
    private final String thirdMethodName = WebSphereMBeanInvoker.STRINGS[1];

    private Method firstMethod = null;
    private Method secondMethod = null;
    private Method thirdMethod = null;

    /**
     * Once true, invokeAndExtract returns null without doing any work.
     */
    private boolean initFailed = false;

    /**
     * Keyed by the full pattern string; entries are only ever added, so it grows with each
     * distinct pattern.
     */
    private final Map<String, Object> constructorCache = new HashMap<String, Object>();

    private static final String[] STRINGS;

    static {
        String[] strings = new String[14];
        thirdTypeName = decode(prepare(""));
        firstTypeName = decode(prepare(""));
        secondTypeName = decode(prepare(""));
        fourthTypeName = decode(prepare(""));
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        strings[2] = decode(prepare(""));
        strings[3] = decode(prepare(""));
        strings[4] = decode(prepare(""));
        strings[5] = decode(prepare(""));
        strings[6] = decode(prepare(""));
        strings[7] = decode(prepare(""));
        strings[8] = decode(prepare(""));
        strings[9] = decode(prepare(""));
        strings[10] = decode(prepare(""));
        strings[11] = decode(prepare(""));
        strings[12] = decode(prepare(""));
        strings[13] = decode(prepare(""));
        STRINGS = strings;
        logger = Logger.getLogger(decode(prepare("")));
    }

    public WebSphereMBeanInvoker(final MBeanServer pMbeanServer) {

        try {
            mBeanServer = pMbeanServer;
            // Classes are loaded through the loader of the server object's own class, since the
            // agent's loader cannot see them.
            ClassLoader cl = mBeanServer.getClass().getClassLoader();
            targetClass = cl.loadClass(STRINGS[8]);
            // A one-element array of the loaded class is made so its runtime name can go into the
            // operation signature; for a class a.B the name is [La.B;.
            arrayHolder = Array.newInstance(targetClass, 1);
            String name = arrayHolder.getClass().getName();
            invokeSignature = new String[]{name, STRINGS[9]};

            firstType = Class.forName(firstTypeName, true, cl);
            secondType = Class.forName(secondTypeName, true, cl);
            thirdType = Class.forName(thirdTypeName, true, cl);
            fourthType = Class.forName(fourthTypeName, true, cl);
        } catch (Exception e) {
            // Types loaded before the failure stay in their fields but are never used, because
            // initFailed blocks every call.
            initFailed = true;
            logger.error(STRINGS[6], e);
        }
    }

    /**
     * Returns the converted attribute value, or null when initialization failed, the operation
     * returned nothing, the result set or lookup was null, or any step threw.
     */
    public Object invokeAndExtract(ObjectName objectName, String requestPattern, String attributeKey) {
        if (!initFailed) {
            try {
                Object TargetInstance = constructorCache.get(requestPattern);
                if (null == TargetInstance) {
                    // The pattern is split, and the resulting String array becomes the single
                    // constructor argument.
                    Array.set(ctorArgs, 0, requestPattern.split(""));
                    Constructor<?> ctor = targetClass.getConstructor(stringArrayClass);
                    TargetInstance = ctor.newInstance(ctorArgs);
                    constructorCache.put(requestPattern, TargetInstance);
                }

                // The same holder array and argument array are reused on every call, replacing
                // only slot 0.
                Array.set(arrayHolder, 0, TargetInstance);
                Array.set(invokeArgs, 0, arrayHolder);
                // The signature lets the server pick the overload taking an array of the query
                // type and a Boolean.
                Object returnObj = mBeanServer.invoke(objectName,
                        STRINGS[10], invokeArgs, invokeSignature);

                // A null or empty returned array yields null without logging.
                if (null == returnObj
                        || Array.getLength(returnObj) <= 0) {
                    return null;  // Invalid return for MBean invoked method
                }
                // Only the first result set is used; any further elements are ignored.
                Object resultSet = Array.get(returnObj, 0);
                if (null == resultSet) {
                    logger.warn(STRINGS[12] + requestPattern + "" + attributeKey);
                    return null; // Got empty resultset for MBean action
                }

                Array.set(lookupArgs, 0, attributeKey);
                // Resolved from the first non-null result set's class and reused on every later
                // call.
                if (null == lookupMethod) {
                    lookupMethod = resultSet.getClass().getMethod(STRINGS[7],
                            ctorParamTypes);
                }

                Object queryResult = lookupMethod.invoke(resultSet, lookupArgs);
                if (null == queryResult) {
                    logger.warn(STRINGS[11] + requestPattern + "" + attributeKey);
                    return null; // Got an empty query result for query
                }
                return extractValue(queryResult);
            } catch (Exception e) {
                // Any failure is logged and reported to the caller as null, the same as an empty
                // result.
                logger.error(STRINGS[13], e);
            }
            return null;
        }
        return null;
    }

    /**
     * Checks the types in order, and the first match wins; a value matching none of them returns
     * null without logging.
     */
    private Object extractValue(Object stagingResult) {

        Object result = null;

        Class stagingClass = stagingResult.getClass();
        String methodName = null;

        try {

            if (firstType.isAssignableFrom(stagingClass)) {
                // A cached method is re-resolved only when its declaring class cannot accept the
                // current object's class, so subclasses reuse the cached Method.
                if (null == firstMethod || !firstMethod.getDeclaringClass().isAssignableFrom(stagingClass)) {
                    firstMethod = stagingClass.getMethod(STRINGS[4]);
                }
                methodName = STRINGS[4];

                result = firstMethod.invoke(stagingResult);
            } else if (secondType.isAssignableFrom(stagingClass)
                    || fourthType.isAssignableFrom(stagingClass)) {
                if (null == secondMethod || !secondMethod.getDeclaringClass().isAssignableFrom(stagingClass)) {
                    secondMethod = stagingClass.getMethod(STRINGS[0]);
                }
                methodName = STRINGS[0];
                result = secondMethod.invoke(stagingResult);
            } else if (thirdType.isAssignableFrom(stagingClass)) {
                if (null == thirdMethod || !thirdMethod.getDeclaringClass().isAssignableFrom(stagingClass)) {
                    thirdMethod = stagingClass.getMethod(STRINGS[1]);
                }
                methodName = STRINGS[1];
                result = thirdMethod.invoke(stagingResult);
            }
            return result;

        } catch (NoSuchMethodException nsme) {
            // methodName records which accessor failed; any other runtime exception propagates to
            // invokeAndExtract's catch.
            logger.warn(STRINGS[5] + methodName + STRINGS[2] + stagingClass.getName());
            return null;
        } catch (IllegalAccessException e) {
            logger.warn(STRINGS[3] + methodName + STRINGS[2] + stagingClass.getName());
            return null;
        } catch (InvocationTargetException e) {
            logger.warn(STRINGS[3] + methodName + STRINGS[2] + stagingClass.getName());
            return null;
        }
    }

    // Strings shorter than two characters get an extra XOR on their first character.
    private static char[] prepare(String encoded) {
        char[] chars = encoded.toCharArray();
        // Strings of length 0 or 2 and more are returned unchanged; for one character the combined
        // effect with decode's first key 111 is a single XOR with 111 ^ 0x23 = 76.
        if (chars.length == 1) {
            chars[0] ^= 0x23;
        }
        return chars;
    }

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(char[] chars) {
        // Changes the passed array in place; for example, index 6 has i % 5 = 1 and uses key 18.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
