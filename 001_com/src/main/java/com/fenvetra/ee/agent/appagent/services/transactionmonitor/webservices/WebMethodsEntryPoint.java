/*
 * Supplies the default name for a web-service call handled by the base exit-call class. That name
 * is a constant built once, at class load, by XOR-ing each character with a repeating
 * five-character key.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

public class WebMethodsEntryPoint extends BaseWebServiceExitCall {
    private static final String typeName =
            xorDecode("".toCharArray());

    public WebMethodsEntryPoint(MethodExecutionEnvironment env, CallContext ctx) {
        super(env, ctx);
    }

    @Override
    protected String getDefaultName() {
        return typeName;
    }

    // Decodes an obfuscated literal with a five-character XOR key.
    private static String xorDecode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char aChar = chars[i];
            char xor;
            // The key position cycles with i % 5, so indexes 0 and 5 use the first key character
            // and index 7 uses the third.
            switch (i % 5) {
            case 0:
                xor = 'g';
                break;
            case 1:
                xor = ',';
                break;
            case 2:
                xor = 'f';
                break;
            case 3:
                xor = 'w';
                break;
            default:
                xor = 'u';
            }
            chars[i] = (char) (aChar ^ xor);
        }
        return new String(chars).intern();
    }
}
