/*
 * Builds the exit-call object that MuleAsyncSendExitPoint creates for each intercepted call.
 * Reading the names from the first argument is inherited from MuleExitCallBase's constructor. This
 * class reports the CUSTOM type and answers every property lookup with null. Its trace line goes
 * to the logger inherited from the base class.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb.mule;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionInfo2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

public class MuleTracingExitCall extends MuleExitCallBase {
    /**
     * Computed once at class load and reused by every instance.
     */
    private static final String traceMessage = decodeString(decodeChars(""));

    public MuleTracingExitCall(MethodExecutionEnvironment methodExecutionEnvironment) {
        super(methodExecutionEnvironment);
    }

    /**
     * Unlike its siblings, this version adds no single-character step, so a one-character literal
     * is XORed only with the first key value, 71.
     */
    private static char[] decodeChars(String str) {
        char[] name_chars = str.toCharArray();
        return name_chars;
    }

    // XORs each character with a five-value repeating key.
    private static String decodeString(char[] name_chars) {
        // The keys are 71, 63, 101, 61 and 46 by position modulo 5, so index 4 takes the default
        // branch and uses 46.
        for (int name_char_i = 0; name_char_i < name_chars.length; name_char_i++) {
            char i2 = name_chars[name_char_i];
            switch (name_char_i % 5) {
                case 0:
                    i2 ^= 71;
                    break;
                case 1:
                    i2 ^= 63;
                    break;
                case 2:
                    i2 ^= 101;
                    break;
                case 3:
                    i2 ^= 61;
                    break;
                default:
                    i2 ^= 46;
                    break;
            }
            name_chars[name_char_i] = i2;
        }
        return new String(name_chars).intern();
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.CUSTOM;
    }

    @Override
    public String resolvePropertyValue(TransactionInfo2 transactionInfo, CallNode callNode, Object methodEnv) {
        // Uses the static logger inherited from MuleExitCallBase, so trace output appears under
        // that logger's name. The method returns null whether or not trace is on.
        if (logger.isTraceEnabled()) {
            logger.trace(traceMessage);
        }
        return null;
    }
}
