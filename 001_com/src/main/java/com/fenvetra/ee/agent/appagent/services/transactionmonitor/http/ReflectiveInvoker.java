/*
 * Implements CallRecorder by invoking the method named targetMethodName, declared with
 * parameterTypes, with arguments messages[1] and the given param. The static block fills every
 * static field at class load, before any instance exists. A null target is logged at debug level
 * and skipped. An AgentException from invokeMethodSafe is logged at warn level with its cause
 * unless isSuppressed reports true, and it is never rethrown.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

/**
 * Invokes a two-argument String method on a target object through reflection.
 */
public class ReflectiveInvoker implements CallRecorder
{

    /**
     * Supplied by the creator, so output goes to the creator's logging category.
     */
    private final Logger logger;
    private final static String[] messages;
    public static final String targetMethodName;
    public static final Class parameterTypes[];

    public ReflectiveInvoker(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void invokeTarget(Object target, String param) {
        if (target == null) {
            logger.debug(messages[2]);
            return;
        }
        try {
            ReflectionHelper.invokeMethodSafe(target, targetMethodName, parameterTypes, new Object[]{messages[1], param});
        } catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.warn(messages[0] + e.getMessage(), e.getCause());
            }
        }
    }

    static {
        messages = (new String[] {
                decode(""), decode(""), decode("")
        });
        targetMethodName = decode("");
        parameterTypes = (new Class[] {
                String.class, String.class
        });
    }


        // XOR-decodes an obfuscated string
        private static String decode(final String encoded) {
            // XORs each char with one of five keys picked by index mod 5, then returns the
            // interned String.
            final char[] chars = encoded.toCharArray();
            for(int i=0, len=chars.length; i<len; i++) {
                int key;
                switch (i%5) {
                    case 0 -> key = 0X74;
                    case 1 -> key = 0X69;
                    case 2 -> key = 0X06;
                    case 3 -> key = 0X18;
                    default -> key = 0X51;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
}
