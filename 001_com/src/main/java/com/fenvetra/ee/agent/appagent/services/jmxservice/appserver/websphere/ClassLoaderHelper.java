/*
 * Loads a class by name through the class loader repository that MBeanServerFactory keeps for a
 * given MBean server, and logs the outcome through the caller's logger. A static initializer
 * builds the fixed log message texts once, when the class is initialized. It XORs each character
 * against a key that repeats every five positions. The load method then joins those texts with the
 * class name, repository or server in its trace and debug messages.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere;

import org.apache.log4j.Logger;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.loading.ClassLoaderRepository;

/**
 * Static utility whose state is set once in the static initializer and only read afterwards.
 */
public class ClassLoaderHelper {    
    /**
     * Public text built in the static initializer and interned, so equal strings share one
     * instance.
     */
    public static final String CLASS_LOADER_PREFIX;

    /**
     * Message fragments used by loadClassFromRepository: entry 0 for the missing-repository debug
     * message, and entries 1 and 2 around the class name and repository in the trace message.
     */
    private static final String[] STRINGS;

    static {
        String[] strings = new String[3];

        // Each character is XORed with key 59, 15, 1, 48 or 16, chosen by its index modulo 5, so
        // index 0 and index 5 use the same key; the same pass is repeated for each entry below.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        CLASS_LOADER_PREFIX = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        strings[0] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        strings[1] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        strings[2] = new String(chars).intern();

        // Assigned only after all three entries are filled, as the last step of class
        // initialization.
        STRINGS = strings;
    }
    
    /**
     * Returns the loaded class, or null when the factory has no repository for this server; a
     * class the repository cannot find surfaces as the ClassNotFoundException thrown by loadClass,
     * not as a null return. The logger is consulted on both branches, so it should not be null.
     */
    public static Class loadClassFromRepository(MBeanServer server, String className, Logger log) throws ClassNotFoundException {

        //get the server's class loader repository and use it to load the class
        Class returnClass = null;
        ClassLoaderRepository repository = MBeanServerFactory.getClassLoaderRepository(server);
        if (null != repository) {
            returnClass = repository.loadClass(className);
            // The level check comes first, so the message string is built only when it will be
            // written.
            if ((null != returnClass) && (log.isTraceEnabled())) {
                log.trace(STRINGS[1] + className + STRINGS[2] + repository + "");
            }
        }
        else {
            if (log.isDebugEnabled()) {
                log.debug(STRINGS[0] + server + "");
            }
        }
        return returnClass;
    }  
}//ClassLoaderHelper
