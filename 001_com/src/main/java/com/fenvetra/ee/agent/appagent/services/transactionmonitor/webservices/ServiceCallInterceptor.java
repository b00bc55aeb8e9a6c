/*
 * Defines a web-service exit call whose only addition to its base class is a fixed default name,
 * decoded once when the class loads and returned by getDefaultName.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

public class ServiceCallInterceptor extends BaseWebServiceExitCall {

    public ServiceCallInterceptor(MethodExecutionEnvironment methodExecutionEnvironment, CallContext callContext) {
        super(methodExecutionEnvironment, callContext);
    }

    public ServiceCallInterceptor() {
        super();
    }

    /**
     * Every instance returns the same interned label, so the default name never varies per call.
     */
    @Override
    protected String getDefaultName() {
        return label;
    }

    private static final String label;

    static {
        // Each character is XOR-ed with a key chosen by its index modulo 5, so the five keys
        // repeat in a cycle; intern() lets all uses share one String instance.
        String string = "";
        String source = string;
        char[] chars = source.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] ^= key;
        }
        label = new String(chars).intern();
    }
}
