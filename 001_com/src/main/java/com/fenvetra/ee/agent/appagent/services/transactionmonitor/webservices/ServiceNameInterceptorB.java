/*
 * Exit-call variant of BaseWebServiceExitCall whose only override supplies a default name;
 * environment and call context go straight to the base constructor.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

public class ServiceNameInterceptorB extends BaseWebServiceExitCall {

    public ServiceNameInterceptorB(MethodExecutionEnvironment env, CallContext callContext) {
        super(env, callContext);        
    }

    @Override
    protected String getDefaultName() {
        return interceptorName;
    }

    /**
     * Held in a static final field, so the name is computed once at class load and shared by all
     * instances.
     */
    private final static String interceptorName = decode("");

    // Decodes an obfuscated string constant.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Five position-based keys, distinct from those used in ServiceNameInterceptorA.
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
