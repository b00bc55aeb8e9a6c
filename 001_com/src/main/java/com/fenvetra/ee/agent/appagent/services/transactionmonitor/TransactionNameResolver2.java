/*
 * Works out a transaction name for an intercepted object by reflection. resolveClass loads one of
 * two candidate class names through the object's class loader, caching the class weakly and
 * remembering a failed lookup. getTransactionName asks instances of that class for a name through
 * a no-arg method. Otherwise it falls back to the object's simple class name plus a fixed suffix.
 * resolveName and resolveNameFrom follow a separate chain, from a servlet object through a no-arg
 * call and a field to a one-argument method, and return null if any link is null.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.lang.ref.WeakReference;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionContext;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.util.logging.AgentLogger;

public class TransactionNameResolver2 {
    /**
     * A weak reference, so the cache does not keep the loaded class reachable; once it is cleared,
     * resolveClass runs the lookup again unless lookupFailed is set.
     */
    private static volatile WeakReference<Class> cachedClass;
    private static final Class[] getTransactionName;
    private static final String[] classNames;
    private static final String[] decodedStrings;
    /**
     * Set after a lookup that loaded no class, which makes later resolveClass calls return null
     * without trying again.
     */
    private static boolean lookupFailed;

    static {
        getTransactionName = new Class[]{Object.class};
        cachedClass = new WeakReference<Class>(null);
        classNames = new String[]{decodeString(toXorChars("")),
                                  decodeString(toXorChars(""))};
        decodedStrings = new String[]{decodeString(toXorChars("")),
                                      decodeString(toXorChars("")),
                                      decodeString(toXorChars("")),
                                      decodeString(toXorChars("")),
                                      decodeString(toXorChars("")),
                                      decodeString(toXorChars("")),
                                      decodeString(toXorChars("")),
                                      decodeString(toXorChars("")),
                                      decodeString(toXorChars("")),
                                      decodeString(toXorChars("")),
                                      decodeString(toXorChars(""))};
    }

    public static Class resolveClass(Object object, AgentLogger agentLogger) {
        Class clazz = cachedClass.get();
        if (null == clazz && !lookupFailed) {
            ClassLoader classLoader = object.getClass().getClassLoader();
            for (String string : classNames) {
                try {
                    clazz = ReflectionHelper.loadClassWith(string, false, classLoader);
                    cachedClass = new WeakReference<Class>(clazz);
                    if (!agentLogger.isDebugEnabled()) break;
                    agentLogger.debug(decodedStrings[9] + string);
                    break;
                }
                catch (ClassNotFoundException classNotFoundException) {
                    if (agentLogger.isDebugEnabled()) {
                        agentLogger.debug(classNotFoundException.toString() + decodedStrings[10], classNotFoundException);
                    }
                    // With PojoTransactionDefinition.instanceCount at 0, a missing class moves on
                    // to the next name; any other count stops at the first failure.
                    if (0 == PojoTransactionDefinition.instanceCount) continue;
                    break;
                }
            }
            // Recomputed only when a lookup ran: if the first name failed and the count stopped
            // the loop, clazz is still null and the failure is recorded.
            lookupFailed = clazz == null;
            if (lookupFailed) {
                agentLogger.error(decodedStrings[8]);
            }
            return clazz;
        }
        return clazz;
    }

    public static String resolveName(Object ignoredInstance, String ignoredClazzToInstrument, String ignoredMethodToInstrument, Object[] asyncData, int ignoredPosition) throws AgentException {
        Object tlcData;
        Object rconContext;
        // The servlet is the first element of the argument array; an empty array throws
        // ArrayIndexOutOfBoundsException.
        Object servlet = asyncData[0];
        // Each link of the chain is null-checked in order, and the first null ends it with a null
        // name.
        if (null != servlet && null != (rconContext = ReflectionHelper.invokeNoArg(servlet, decodedStrings[5])) && null != (tlcData = ReflectionHelper.getFieldValue(rconContext, decodedStrings[7]))) {
            return (String)ReflectionHelper.invokeMethodSafe(tlcData, decodedStrings[4], getTransactionName, new Object[]{decodedStrings[6]});
        }
        return null;
    }

    public static String resolveNameFrom(Object ignoredInstance, Object item, String ignoredClazzToInstrument, String ignoredMethodToInstrument, Object[] ignoredArgs, int ignoredPosition) throws AgentException {
        Object tlcData;
        Object rconContext;
        // Same chain as resolveName, but starting from the item passed in instead of an array
        // element.
        Object servlet = item;
        if (null != servlet && null != (rconContext = ReflectionHelper.invokeNoArg(servlet, decodedStrings[5])) && null != (tlcData = ReflectionHelper.getFieldValue(rconContext, decodedStrings[7]))) {
            return (String)ReflectionHelper.invokeMethodSafe(tlcData, decodedStrings[4], getTransactionName, new Object[]{decodedStrings[6]});
        }
        return null;
    }

    public static String getTransactionName(ExecutionContext executionContext, AgentLogger agentLogger) {
        Object instance = executionContext.getEnvironment().getInvokedObject();
        String defaultName = decodedStrings[2];
        try {
            Class clazz = TransactionNameResolver2.resolveClass(instance, agentLogger);
            // The method is only invoked on objects that are instances of the resolved class.
            if (null != clazz && clazz.isAssignableFrom(instance.getClass())) {
                String tmpName = (String)ReflectionHelper.invokeMethodOf(clazz, instance, decodedStrings[3], ReflectionHelper.NO_TYPES, ReflectionHelper.NO_ARGS);
                if (null != tmpName) {
                    defaultName = tmpName;
                }
                // With instanceCount 0, the reflected name, or the default if it was null, is
                // returned; otherwise it is replaced below by the simple-name fallback.
                if (0 == PojoTransactionDefinition.instanceCount) {
                    return defaultName;
                }
            }
            // Reached when the class is unresolved, the object is not an instance, or
            // instanceCount is nonzero; an object of class Foo gets Foo followed by the fixed
            // suffix.
            defaultName = instance.getClass().getSimpleName() + decodedStrings[0];
        }
        catch (AgentException servletDetectExc) {
            // On AgentException the error is logged and whatever name was set before the failure
            // is returned.
            agentLogger.error(decodedStrings[1], servletDetectExc);
        }
        return defaultName;
    }

    // First step of the string literal decoding: a one-char literal gets an extra XOR
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ '\b');
        }
        return chars;
    }

    // XORs every char with a five-char repeating key
    private static String decodeString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            char key;
            switch (index % 5) {
                case 0: {
                    key = 'w';
                    break;
                }
                case 1: {
                    key = '6';
                    break;
                }
                case 2: {
                    key = 'd';
                    break;
                }
                case 3: {
                    key = 'O';
                    break;
                }
                default: {
                    key = '\b';
                }
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
