/*
 * Collecting interceptor that records three properties from the intercepted call's arguments: the
 * first as a buffer, the second as a string and the third through its toString, appended in that
 * order. Its name, description and logger name are produced at class load by toXorChars followed
 * by decodeString.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.controller.api.dto.NameValuePair;
import org.apache.log4j.Logger;

import java.util.List;

public class CassandraGetExitPointHandler extends AbstractCollectingInterceptor {
    @Override
    protected void addCallProperties(Object instance, Object[] args, List<NameValuePair> list) {
        // args must hold at least three elements, or this throws ArrayIndexOutOfBoundsException.
        addBufferProperty(args[0], list);
        addStringProperty(args[1], list);
        addToStringProperty(args[2], list);
    }

    private static final String NAME = decodeString(toXorChars(""));

    @Override
    public int getInterceptorId() {
        return INTERCEPTOR_ID;
    }

    @Override
    public String getName() {
        return NAME;
    }

    private static final String DESCRIPTION = decodeString(toXorChars(""));

    private static final Logger LOG = Logger.getLogger(decodeString(toXorChars("")));

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    /**
     * Taken from the enum's ordinal, so reordering the registry enum changes this id.
     */
    private static final int INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.CassandraGetExitPointInterceptor.ordinal();

    // First step of decoding an XOR-obfuscated string constant.
    private static char[] toXorChars(String s1) {
        char[] c = s1.toCharArray();
        // A one-character input gets an extra XOR with 0x60 (96). decodeString then applies its
        // index-0 key of 85, so that character ends up XORed with 96 ^ 85 = 53.
        if (c.length == 1) c[0] ^= 0x60;
        return c;
    }

    // XORs each character with a five-byte repeating key.
    private static String decodeString(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    c[i] = (char) (c[i] ^ 85);
                    break;
                case 1:
                    c[i] = (char) (c[i] ^ 14);
                    break;
                case 2:
                    c[i] = (char) (c[i] ^ 121);
                    break;
                case 3:
                    c[i] = (char) (c[i] ^ 122);
                    break;
                default:
                    c[i] = (char) (c[i] ^ 96);
                    break;
            }
        }
        return (new String(c)).intern();
    }
}
