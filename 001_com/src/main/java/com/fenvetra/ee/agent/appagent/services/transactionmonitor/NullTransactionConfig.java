/*
 * Provides one shared, do-nothing naming configuration. The single instance serves both as the
 * ClassNamerFactory and as the NamingScheme it hands out, and resolving a name through it produces
 * no name.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.Map;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ClassNamerFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme;

public final class NullTransactionConfig implements ClassNamerFactory, NamingScheme
{
    static
    {
        // Decodes the assertion message with a repeating five-character XOR key.
        char[] encoded = "".toCharArray();
        char decodeKey;
        for (int i = 0; i < encoded.length; i++) {
            switch (i % 5) {
            case 0:
                decodeKey = '.';
                break;
            case 1:
                decodeKey = '\026';
                break;
            case 2:
                decodeKey = '(';
                break;
            case 3:
                decodeKey = '\033';
                break;
            default:
                decodeKey = ']';
            }

            encoded[i] = (char)(encoded[i] ^ decodeKey);
        }
        // The message is assigned here, above its declaration, which Java allows for a blank final
        // static. It is set before INSTANCE below is built, because static initializers run in
        // textual order.
        message = new String(encoded).intern();
    }

    private static final String message;
    private static NullTransactionConfig INSTANCE = new NullTransactionConfig();

    private NullTransactionConfig()
    {
    }

    public static NullTransactionConfig getInstance()
    {
        return INSTANCE;
    }

    /**
     * The command is ignored, so every lookup receives this same instance.
     */
    public NamingScheme getNamingScheme(String cmd)
    {
        return this;
    }

    public String resolveName(Toggleable toggleable, Map<String, String> map)
    {
        // With assertions enabled this throws an AssertionError carrying the message; otherwise
        // execution falls through and null is returned.
        assert (false) : message;

        return null;
    }
}
