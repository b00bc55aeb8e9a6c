/*
 * Gathers properties of an intercepted call from its first four arguments, passing each argument
 * to a helper inherited from the collecting base class. It also reports a fixed id, name and
 * description for the interceptor. All three values are set once when the class loads. The id is
 * the ordinal of a registry enum constant, and the two strings and the logger name come from
 * embedded text passed through toChars and then decode.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.controller.api.dto.NameValuePair;
import org.apache.log4j.Logger;

import java.util.List;

public class CassandraRangeSlicesInterceptor extends AbstractCollectingInterceptor {
    private static final String name;
    private static final String description = decode(toChars(""));
    private static final Logger logger;
    private static final int interceptorId;

    static {
        name = decode(toChars(""));
        logger = Logger.getLogger(decode(toChars("")));
        // The id is the constant's position in the registry enum, so reordering that enum's
        // constants changes the id this interceptor reports.
        interceptorId = FastInterceptorClassRegistry.Id.CassandraGetRangeSlicesExitPointInterceptor.ordinal();
    }

    public CassandraRangeSlicesInterceptor() {
    }

    @Override
    protected void addCallProperties(Object caller, Object[] parameters, List<NameValuePair> props) {
        // This assumes parameters holds at least four entries; a shorter array throws
        // ArrayIndexOutOfBoundsException. Each position goes to a different helper, so the
        // intercepted method's argument order must match this mapping.
        addNameAndBodyProperties(parameters[0], props);
        addListAndIntProperties(parameters[1], props);
        addSocketAddressProperties(parameters[2], props);
        addToStringProperty(parameters[3], props);
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    // first step of decoding an embedded string
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character input gets this extra XOR before decode runs; longer input passes
        // through unchanged.
        if (chars.length == 1) {
            chars[0] ^= 0x7d;
        }
        return chars;
    }

    // second step of decoding an embedded string
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles with period five over character positions. XOR with the same key
            // undoes itself, so the same table both encodes and decodes.
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning lets every equal decoded string share one String instance.
        return new String(chars).intern();
    }
}
