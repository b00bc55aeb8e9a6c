/*
 * Defines the asynchronous-send exit point, wired the same way as MuleAsyncExitPoint, with
 * interception coming from MuleExitPointBase. Its call context is a MuleTracingExitCall rather
 * than a MuleCustomExitCall, and each call is reported as CUSTOM_ASYNC. The name and description
 * are computed once at class load.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb.mule;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitPointProvider;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

public class MuleAsyncSendExitPoint extends MuleExitPointBase {

    /**
     * Public, so the registrar and other code can read the interned name directly; getName returns
     * the same instance.
     */
    public static final String exitPointName = decodeString(decodeChars(""));
    private static final String exitPointDescription = decodeString(decodeChars(""));

    private static char[] decodeChars(String str) {
        char[] name_chars = str.toCharArray();
        return name_chars;
    }

    // XORs each character with a five-value repeating key.
    private static String decodeString(char[] name_chars) {
        // Key values repeat every five characters, so index 9 gives 9 % 5 = 4, takes the default
        // branch and is XORed with 31. The array passed in is changed in place before it is turned
        // into a String.
        for (int name_char_i = 0; name_char_i < name_chars.length; name_char_i++) {
            char i2 = name_chars[name_char_i];
            switch (name_char_i % 5) {
                case 0:
                    i2 ^= 27;
                    break;
                case 1:
                    i2 ^= 65;
                    break;
                case 2:
                    i2 ^= 25;
                    break;
                case 3:
                    i2 ^= 3;
                    break;
                default:
                    i2 ^= 31;
                    break;
            }
            name_chars[name_char_i] = i2;
        }
        // Interned, so repeated class-level lookups compare by identity.
        return new String(name_chars).intern();
    }


    @Override
    protected ExitPointProvider findCallContext(MethodExecutionEnvironment methodExecutionEnvironment, TransactionContext3 transactionContext) {
        // Each interception gets its own tracing call object, and its constructor reads names from
        // this invocation's first argument.
        return new MuleTracingExitCall(methodExecutionEnvironment);
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        // Reports the same type as MuleAsyncExitPoint; only the call-context class differs between
        // the two.
        return TransactionExitPointType.CUSTOM_ASYNC;
    }

    @Override
    public String getName() {
        return exitPointName;
    }

    public String getDescription() {
        return exitPointDescription;
    }
}
