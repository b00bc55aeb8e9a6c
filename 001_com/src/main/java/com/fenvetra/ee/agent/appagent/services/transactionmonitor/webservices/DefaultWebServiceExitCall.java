/*
 * A concrete web-service exit call that adds only the fallback name returned by getDefaultName,
 * computed once at class load.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

public class DefaultWebServiceExitCall extends BaseWebServiceExitCall {
    /**
     * Static and final, so every instance returns the same interned string.
     */
    private final static String defaultName = decodeString("".toCharArray());

    public DefaultWebServiceExitCall(MethodExecutionEnvironment ee, CallContext pepDef) {
        super(ee, pepDef);


    }


    @Override
    protected String getDefaultName() {
        return defaultName;
    }


    /*
        String decoding
     */

    private static String decodeString(char[] chars) {

        // XORs each character in place with this class's own five-key cycle, chosen by index
        // modulo 5, and interns the result; the array passed in is modified.
        int length = chars.length;
        for (int i = 0; i < length; i++) {

            int key = 0;

            switch (i % 5) {
                case 0:
                    key = 'b';
                    break;
                case 1:
                    key = '-';
                    break;
                case 2:
                    key = 'f';
                    break;
                case 3:
                    key = 'e';
                    break;
                case 4:
                    key = 'f';
                    break;
            }

            chars[i] ^= key;
        }

        return new String(chars).intern();
    }


}
