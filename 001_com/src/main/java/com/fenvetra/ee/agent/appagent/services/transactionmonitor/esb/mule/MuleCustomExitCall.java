/*
 * Builds the exit-call object that MuleAsyncExitPoint creates for each intercepted call. Reading
 * the outer and nested names from the first argument is inherited from MuleExitCallBase's
 * constructor. This class reports the CUSTOM type and answers every property lookup with null,
 * writing a trace line when trace logging is on. Its own logger and trace message are fixed once
 * in the static block.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb.mule;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionInfo2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public class MuleCustomExitCall extends MuleExitCallBase {
    private static final Logger traceLogger;
    private static final String traceMessage;

    static {
        traceLogger = Logger.getLogger(decodeString(decodeChars("")));
        traceMessage = decodeString(decodeChars(""));
    }

    public MuleCustomExitCall(MethodExecutionEnvironment methodExecutionEnvironment) {
        super(methodExecutionEnvironment);
    }

    // First step of decoding an obfuscated string constant.
    private static char[] decodeChars(String str) {
        char[] name_chars = str.toCharArray();
        // Only a one-character input gets this extra XOR with 0x54 before decodeString runs, so
        // its single character is XORed with 0x54 and then with 58, a net XOR of 84 ^ 58 = 110.
        // Longer inputs pass through unchanged.
        if (name_chars.length == 1) {
            name_chars[0] = (char) (name_chars[0] ^ 0x54);
        }
        return name_chars;
    }

    // XORs each character with a five-value repeating key.
    private static String decodeString(char[] name_chars) {
        for (int name_char_i = 0; name_char_i < name_chars.length; name_char_i++) {
            char i2 = name_chars[name_char_i];
            // The five key values are 58, 45, 26, 45 and 84, so index 5 wraps to case 0 and uses
            // 58 again.
            switch (name_char_i % 5) {
                case 0:
                    i2 ^= 58;
                    break;
                case 1:
                    i2 ^= 45;
                    break;
                case 2:
                    i2 ^= 26;
                    break;
                case 3:
                    i2 ^= 45;
                    break;
                default:
                    i2 ^= 84;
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
        // The guard skips building the trace call when trace is off. The result is null whatever
        // the log level is.
        if (traceLogger.isTraceEnabled()) {
            traceLogger.trace(traceMessage);
        }
        return null;
    }
}
