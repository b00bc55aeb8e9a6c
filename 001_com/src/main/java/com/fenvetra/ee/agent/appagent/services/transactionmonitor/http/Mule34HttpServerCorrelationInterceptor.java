/*
 * Reads the Mule correlation object from a field of the intercepted object rather than from the
 * first call argument. Naming the transaction, building the request adapter and recording the path
 * are all inherited from MuleHttpServerCorrelationInterceptor. The field name, error message, name
 * and description all come from strings, which the static initializer builds.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class Mule34HttpServerCorrelationInterceptor extends MuleHttpServerCorrelationInterceptor {
    private static final int interceptorId;
    private static final Logger logger;
    private static final String[] strings;

    @Override
    protected Object extractCorrelation(Object interceptedObject, Object[] params) {
        try {
            // The field named by strings[2] is read from the intercepted object, so params is
            // ignored here.
            return ReflectionHelper.getFieldValueChecked(interceptedObject, strings[2], true);
        }
        catch (AgentException e) {
            if (!e.isSuppressed()) {
                logger.error(strings[3], e);
            }
            // A null result makes the parent's onMethodBegin skip renaming the transaction. Unlike
            // a failed id extraction, this does not set the parent's disabled flag, so the field
            // lookup is tried again on every call.
            return null;
        }
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getDescription() {
        return strings[0];
    }

    /**
     * A one-character value gets an extra XOR with 0x5c before decodeString runs; values of any
     * other length pass through unchanged.
     */
    private static char[] toObfuscatedChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }

    // Decodes the obfuscated string constants.
    private static String decodeString(char[] chars) {
        // Keys cycle by index modulo 5 through 54, 76, 4, 64, 92; for example, index 8 gives 8 % 5
        // = 3 and key 64. The array is changed in place before the interned String is built.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // The id is the ordinal of this interceptor's entry in the registry enum, so it follows
        // that enum's declaration order.
        interceptorId = FastInterceptorClassRegistry.Id.Mule34HTTPServerCorrelationInterceptor.ordinal();
        logger = Logger.getLogger(Mule34HttpServerCorrelationInterceptor.decodeString(Mule34HttpServerCorrelationInterceptor.toObfuscatedChars("")));
        strings = new String[]{Mule34HttpServerCorrelationInterceptor.decodeString(Mule34HttpServerCorrelationInterceptor.toObfuscatedChars("")), Mule34HttpServerCorrelationInterceptor.decodeString(Mule34HttpServerCorrelationInterceptor.toObfuscatedChars("")), Mule34HttpServerCorrelationInterceptor.decodeString(Mule34HttpServerCorrelationInterceptor.toObfuscatedChars("")), Mule34HttpServerCorrelationInterceptor.decodeString(Mule34HttpServerCorrelationInterceptor.toObfuscatedChars(""))};
    }
}
