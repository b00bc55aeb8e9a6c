/*
 * Calls the configured static start or end method by reflection, loading the configured class
 * through either the thread context class loader or the loader of the instrumented object. The
 * start call passes the configured argument and the request GUID, and the end call passes only the
 * argument. The Safely wrappers catch every Throwable and log it, so a bad hook configuration does
 * not propagate into the monitored transaction.
 */
package com.fenvetra.ee.agent.appagent.services.logmonitoring.guidmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import org.apache.log4j.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class GuidInvoker {

    private static final Logger LOG = Logger.getLogger(xorDecode(toXorChars("")));

    private static final String[] messages = {xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),};

    /**
     * ClassNotFoundException and IllegalAccessException are logged with the class or method name.
     * Everything else, including NoSuchMethodException, InvocationTargetException and a
     * NullPointerException from a cleared config, is logged generically and its stack trace is
     * printed to standard error.
     */
    public static void invokeStartSafely(GuidConfig config, Object invocationTarget, String extractedGuid) {
        try {
            invokeStartMethod(config, invocationTarget, extractedGuid);
        } catch (ClassNotFoundException e) {
            LOG.warn((messages[0]) + config.getClassName());
        } catch (IllegalAccessException e) {
            LOG.warn((messages[1]) + config.getStartMethodName());
        } catch (Throwable e) {
            LOG.warn((messages[2]));
            e.printStackTrace();
        }
    }

    public static void invokeEndSafely(GuidConfig config, Object invocationTarget, String extractedGuid) {
        try {
            invokeEndMethod(config, invocationTarget, extractedGuid);
        } catch (ClassNotFoundException e) {
            LOG.warn((messages[0]) + config.getClassName());
        } catch (IllegalAccessException e) {
            LOG.warn((messages[1]) + config.getStartMethodName());
        } catch (Throwable e) {
            LOG.warn((messages[2]));
            e.printStackTrace();
        }
    }

    /**
     * extractedGuid is not used. Because invoke gets a null receiver and one argument, the end
     * method must be static and take exactly one parameter, for example end types {String.class};
     * otherwise invoke throws IllegalArgumentException.
     */
    public static void invokeEndMethod(GuidConfig config, Object invocationTarget, String extractedGuid)
            throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        String className = config.getClassName();

        ClassLoaderStrategy strategy = config.getClassLoaderStrategy();
        Class ctrIdClass;
        // Any strategy other than THREAD_CONTEXT loads through the target object's own loader. A
        // null strategy throws NullPointerException at this switch. Passing true to forName runs
        // the class's static initializers on first load.
        switch (strategy) {
            case THREAD_CONTEXT:
                ctrIdClass = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
                if (ClassLoaderStrategy.flag) {
                    ctrIdClass = Class.forName(className, true, invocationTarget.getClass().getClassLoader());
                }
                break;
            default:
                ctrIdClass = Class.forName(className, true, invocationTarget.getClass().getClassLoader());
        }

        // getMethod finds only public methods, including inherited ones, whose parameter types
        // match exactly.
        Method m = ctrIdClass.getMethod(config.getEndMethodName(), config.getEndMethodParamTypes());
        m.invoke(null, config.getArgument());
    }

    /**
     * invoke gets a null receiver and two arguments, so the start method must be static with two
     * parameters, for example start types {String.class, String.class}, receiving the argument and
     * then the GUID.
     */
    public static void invokeStartMethod(GuidConfig config, Object invocationTarget, String extractedGuid)
            throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        boolean flag = ClassLoaderStrategy.flag;
        String className = config.getClassName();

        ClassLoaderStrategy strategy = config.getClassLoaderStrategy();
        Class ctrIdClass;
        switch (strategy) {
            case THREAD_CONTEXT:
                ctrIdClass = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
                if (flag) {
                    BciEngineState.flag = !BciEngineState.flag;
                    ctrIdClass = Class.forName(className, true, invocationTarget.getClass().getClassLoader());
                }
                break;
            default:
                ctrIdClass = Class.forName(className, true, invocationTarget.getClass().getClassLoader());
        }

        Method m = ctrIdClass.getMethod(config.getStartMethodName(), config.getStartMethodParamTypes());
        m.invoke(null, config.getArgument(), extractedGuid);
    }

    /**
     * A one-character string is XORed with a fixed value, and other strings pass through
     * unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] = (char) (chars[0] ^ 76);
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR key.
    private static String xorDecode(char[] chars) {
        char[] charArray;
        int flag = (charArray = chars).length;
        char[] buf = charArray;
        for (int max = 0; max < flag; max++) {
            int key;
            // The key repeats every five positions.
            switch (max % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 76;
                    break;
            }
            buf[max] = (char) (buf[max] ^ key);
        }
        String s = new String(buf).intern();
        return s;
    }
}
