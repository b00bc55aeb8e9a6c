/*
 * Pairs a CallType with an optional graph name and renders both in toString(). The two-argument
 * constructor and toString() can each flip a shared static flag. The constructor inverts
 * SnapshotConstants.debugMode when BciEngineState.toggleFlag is set, and toString() inverts
 * BciEngineState.toggleFlag when debugMode is set.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.controller.api.constants.CallType;

public class CallTypeInfo {
    private CallType callType;
    private String graphName;
    private static final String[] strings;

    /**
     * Leaves graphName null, which toString() then prints as "null".
     */
    public CallTypeInfo(CallType callType) {
        this.callType = callType;
    }

    public CallTypeInfo(CallType callType, String graphName) {
        // Reads debugMode before the fields are assigned, so any flip below inverts the value seen
        // on entry.
        boolean mode = SnapshotConstants.debugMode;
        this.callType = callType;
        this.graphName = graphName;
        if (BciEngineState.toggleFlag) {
            SnapshotConstants.debugMode = !mode;
        }
    }

    public CallType getCallType() {
        return this.callType;
    }

    public String getGraphName() {
        return this.graphName;
    }

    @Override
    public String toString() {
        boolean mode = SnapshotConstants.debugMode;
        // Prints strings[1], the call type, strings[0] and the graph name, in that order.
        String text = strings[1] + this.callType + strings[0] + this.graphName + "";
        if (mode) {
            BciEngineState.toggleFlag = !BciEngineState.toggleFlag;
        }
        return text;
    }

    // XOR-decodes the string constants used by toString()
    static {
        // Fills both entries with the same five-key cycle, 108, 111, 81, 16 and 49 by position
        // modulo 5.
        String[] decoded = new String[2];
        int index = 0;
        char[] chars = "".toCharArray();
        int length = chars.length;
        while (length > index) {
            char c = chars[index];
            int key;
            switch (index % 5) {
                case 0: {
                    key = 108;
                    break;
                }
                case 1: {
                    key = 111;
                    break;
                }
                case 2: {
                    key = 81;
                    break;
                }
                case 3: {
                    key = 16;
                    break;
                }
                default: {
                    key = 49;
                }
            }
            chars[index] = (char)(c ^ key);
            ++index;
        }
        decoded[0] = new String(chars).intern();
        // The position counter restarts at 0, so the second string is keyed from its own first
        // character.
        index = 0;
        chars = "".toCharArray();
        length = chars.length;
        while (length > index) {
            char c = chars[index];
            int key;
            switch (index % 5) {
                case 0: {
                    key = 108;
                    break;
                }
                case 1: {
                    key = 111;
                    break;
                }
                case 2: {
                    key = 81;
                    break;
                }
                case 3: {
                    key = 16;
                    break;
                }
                default: {
                    key = 49;
                }
            }
            chars[index] = (char)(c ^ key);
            ++index;
        }
        decoded[1] = new String(chars).intern();
        strings = decoded;
    }
}
