/*
 * Reports the name of a custom exit point. It reads the call node that TransactionMonitorService8
 * holds as current, and returns that node's target when there is one. The remaining methods hand
 * the framework a fixed name, description, id and priority. The name, description and logger name
 * are built at class load by a five-key XOR over characters.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry.Id;
import org.apache.log4j.Logger;

public class CustomExitPointInterceptor extends CustomExitPointHandler {
    private static final Logger logger;
    /**
     * Public constants, built by the XOR helpers below while the class initialises.
     */
    public static final String interceptorName = xorToString(xorChars(""));
    public static final String description = xorToString(xorChars(""));
    private static final int interceptorId;

    static {
        logger = Logger.getLogger(xorToString(xorChars("")));
        // Id is the ordinal of the matching registry enum entry, so it changes if that enum is
        // reordered.
        interceptorId = Id.CustomOOTBExitPointInterceptor.ordinal();
    }

    /**
     * The current call node is cast to CustomExitPoint. When there is no current node, the name
     * falls back to the superclass's exit point name.
     */
    @Override
    public String getExitPointName() {
        CustomExitPoint customExitPoint = (CustomExitPoint) TransactionMonitorService8.getInstance().getCurrentCallNode();
        if (customExitPoint != null) {
            return customExitPoint.getTarget();
        }
        return super.getExitPointName();
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    /**
     * Returns a fixed priority for the handler framework to order this interceptor against others.
     */
    @Override
    public int getPriority() {
        return 6001;
    }

    /**
     * A one-character input is pre-XORed with the fifth key, then XORed again with the first key
     * in xorToString.
     */
    private static char[] xorChars(String s) {
        char[] toBeXOR = s.toCharArray();
        if (toBeXOR.length == 1)
            toBeXOR[0] = (char) (toBeXOR[0] ^ 'j');
        return toBeXOR;
    }

    /**
     * Applies five XOR keys in rotation by index modulo 5, in place, and interns the result.
     */
    private static String xorToString(char[] xorChars) {
        for (int i = 0; i < xorChars.length; i++) {
            switch (i % 5) {
                case 0:
                    xorChars[i] = (char) (xorChars[i] ^ 'R');
                    break;
                case 1:
                    xorChars[i] = (char) (xorChars[i] ^ '^');
                    break;
                case 2:
                    xorChars[i] = (char) (xorChars[i] ^ '\"');
                    break;
                case 3:
                    xorChars[i] = (char) (xorChars[i] ^ 17);
                    break;
                default:
                    xorChars[i] = (char) (xorChars[i] ^ 'j');
                    break;
            }
        }
        return new String(xorChars).intern();
    }
}
