/*
 * Service monitor for web service calls. It returns a fixed name and description, and supplies its
 * base class with a WebServiceNameProvider call context and a DefaultWebServiceExitCall exit point
 * for each intercepted method.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitPointProvider;

public class WebServiceInterceptor extends AbstractServiceMonitor  {
    public static int instanceCount;

    private static final String name;
    private static final String description;

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    protected ExitPointProvider resolveExitPoint(MethodExecutionEnvironment mee, CallContext ctx) {
        return new DefaultWebServiceExitCall(mee, ctx);
    }

    @Override
    protected CallContext createCallContext(MethodExecutionEnvironment mee) {
        // No call context is made when there is no invoked object. The base class therefore gets
        // null for such calls.
        if (mee.getInvokedObject() == null) return null;
        return new WebServiceNameProvider(mee);
    }
    static {
    name = decodeString("".toCharArray());
    description = decodeString("".toCharArray());
}

    /**
     * Unlike the other decoders here, this one takes the char array directly, with no
     * one-character step. It XORs characters in place with the cycling masks 0x15, 0x56, 0x4f,
     * 0x7c and 0x16.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int mask = 22;
            switch(i % 5) {
            case 0: mask= 0x15; break;
            case 1: mask= 0x56; break;
            case 2: mask= 0x4f; break;
            case 3: mask= 0x7c; break;
            case 4: mask= 0x16; break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
