/*
 * Exit-call variant of BaseWebServiceExitCall that differs only in the default name it reports;
 * the constructor forwards the execution environment and call context unchanged to the base class.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

public class ServiceNameInterceptorA extends BaseWebServiceExitCall {

    public ServiceNameInterceptorA(MethodExecutionEnvironment env, CallContext callContext) {
        super(env, callContext);        
    }

    @Override
    protected String getDefaultName() {
        return interceptorName;
    }

    /**
     * Built once during class initialization, so every instance returns the same interned String.
     */
    private final static String interceptorName = decode("");

    // Decodes an obfuscated string constant.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Keys cycle by position modulo 5, using a key set of its own.
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
