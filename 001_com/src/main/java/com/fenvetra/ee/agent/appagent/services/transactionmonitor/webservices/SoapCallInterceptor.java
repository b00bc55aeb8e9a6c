/*
 * Exit-call handler that takes all behaviour from BaseWebServiceExitCall except the default name
 * it reports. That name is a constant decoded once when the class loads. The constructor only
 * forwards the execution environment and call context to the base class.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

public class SoapCallInterceptor extends BaseWebServiceExitCall {
    public SoapCallInterceptor(MethodExecutionEnvironment environment,
            CallContext context) {
        super(environment, context);
    }

    @Override
    protected String getDefaultName() {
        return strings;
    }

    private static final String strings;

    // The name is restored by XOR with a repeating five-character key.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        for (int index = 0; (length = length) > index; ++index) {
            char current = chars[index];
            int key;
            // index % 5 picks the key, so index 3 uses 38 and index 5 wraps back to 50.
            switch (index % 5) {
            case 0:
                key = 50;
                break;
            case 1:
                key = 99;
                break;
            case 2:
                key = 21;
                break;
            case 3:
                key = 38;
                break;
            default:
                key = 40;
            }

            chars[index] = ((char) (current ^ key));
        }
        // Interning lets this name share one instance with any equal string in the JVM.
        strings = new String(chars).intern();
    }
}
