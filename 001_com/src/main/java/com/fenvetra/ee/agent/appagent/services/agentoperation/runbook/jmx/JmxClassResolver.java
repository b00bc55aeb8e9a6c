/*
 * Loads classes through the JMX class loader repository of a given MBean server and logs the
 * outcome at trace or debug level. The logger name and the three log message fragments are
 * produced by decode in the static initializer. getMethod yields null, so this subclass hands no
 * Method to PrivilegedMethodInvoker.invokePrivileged.
 */
package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx;

import org.apache.log4j.Logger;

import java.lang.reflect.Method;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.loading.ClassLoaderRepository;

public class JmxClassResolver extends PrivilegedMethodInvoker {
    private static final Logger log;
    private static final String loggerName;
    private static final String[] messages;

    @Override
    public Method getMethod() {
        return null;
    }

    private Class loadClass(MBeanServer mbeanServer, String className) throws ClassNotFoundException {
        Class cls = null;
        // The repository is looked up per server. When none is found, only a debug line is written
        // and null is returned. A ClassNotFoundException from loadClass propagates to the caller.
        ClassLoaderRepository cll = MBeanServerFactory.getClassLoaderRepository(mbeanServer);
        if (null != cll) {
            cls = cll.loadClass(className);
            // The trace text is messages[1] + className + messages[0] + repository. The guard
            // avoids building it when trace is off.
            if ((null != cls) && (log.isTraceEnabled())) {
                log.trace(messages[1] + className + messages[0] + cll + "");
            }
        } else if (log.isDebugEnabled()) {
            log.debug(messages[2] + mbeanServer + "");
        }
        return cls;
    }

    static {
        // The local array is filled first, so the static final messages field is assigned once
        // with all three entries present.
        String[] decoded = new String[3];
        loggerName = decode(toXorChars(""));
        decoded[0] = decode(toXorChars(""));
        decoded[1] = decode(toXorChars(""));
        decoded[2] = decode(toXorChars(""));
        messages = decoded;
        log = Logger.getLogger(decode(toXorChars("")));
    }

    /**
     * A one-character string has its single char XORed with 'b' before decode sees it. Strings of
     * any other length pass through unchanged as the fresh array from toCharArray.
     */
    private static char[] toXorChars(final String key) {
        char[] res = key.toCharArray();
        if (res.length == 1) {
            res[0] = (char) (res[0] ^ 'b');
        }
        return res;
    }

    // XOR-decodes the characters in place with a repeating five-value key
    private static String decode(char[] encodedData) {
        char[] res = encodedData;
        int len = res.length;
        // The key slot is i % 5, so index 6 uses slot 1 (0x6) and index 9 uses slot 4 ('b').
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    res[i] = (char) (res[i] ^ 'n');
                    break;
                case 1:
                    res[i] = (char) (res[i] ^ 0x6);
                    break;
                case 2:
                    res[i] = (char) (res[i] ^ '.');
                    break;
                case 3:
                    res[i] = (char) (res[i] ^ 'L');
                    break;
                default:
                    res[i] = (char) (res[i] ^ 'b');
                    break;
            }
        }
        return new String(res).intern();
    }
}
