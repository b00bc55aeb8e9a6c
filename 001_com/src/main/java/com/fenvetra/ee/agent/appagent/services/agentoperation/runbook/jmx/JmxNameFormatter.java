/*
 * Builds two display strings from an ObjectName and a property name with String.format, using two
 * format strings decoded once at class initialization. Each call also reads shared static flags
 * and may flip one. formatName flips its own flag when BciEngineState.toggleFlag is set.
 * formatValue flips BciEngineState.toggleFlag when flag was set at entry. The order of calls
 * across these methods and other users of BciEngineState therefore changes later flag values,
 * though never the formatted text.
 */
package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

import javax.management.ObjectName;

public class JmxNameFormatter {
    public static boolean flag;
    private static final String nameFormat;
    private static final String valueFormat;

    public static String formatName(ObjectName objName, String propertyName) {
        boolean originalFlag = flag;
        // Formatting happens before any flag change, and the returned string does not depend on
        // either flag.
        String result = String.format(nameFormat, objName, propertyName);
        if (BciEngineState.toggleFlag) {
            flag = !originalFlag;
        }
        return result;
    }

    public static String formatValue(ObjectName objName, String propertyName) {
        boolean originalFlag = flag;
        String result = String.format(valueFormat, objName, propertyName);
        // Tests the value captured before formatting, not the current field.
        if (originalFlag) {
            BciEngineState.toggleFlag = !BciEngineState.toggleFlag;
        }
        return result;
    }

    static {
        nameFormat = decode("".toCharArray());
        valueFormat = decode("".toCharArray());
    }

    // XOR-decodes the characters in place with a repeating five-value key
    private static String decode(char[] encodedData) {
        char[] res = encodedData;
        int len = res.length;
        // Each character is XORed in place with the key slot i % 5; for example, index 5 reuses
        // slot 0 (0x1C).
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    res[i] = (char) (res[i] ^ 0x1C);
                    break;
                case 1:
                    res[i] = (char) (res[i] ^ 0x35);
                    break;
                case 2:
                    res[i] = (char) (res[i] ^ '~');
                    break;
                case 3:
                    res[i] = (char) (res[i] ^ '{');
                    break;
                default:
                    res[i] = (char) (res[i] ^ 'O');
                    break;
            }
        }
        return new String(res).intern();
    }
}
