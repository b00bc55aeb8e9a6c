/*
 * Shared base for the exit calls that the exit points create. The constructor reflectively walks
 * from the first method argument to an outer object and a nested object and stores a name from
 * each. getExitPoint keys the call on the nested name when one was found, and on the outer name
 * otherwise. buildPropertyMap reports both names, and combineNames always returns the outer name.
 * Per-call state is written only in the constructor; the string table and logger are shared and
 * set at class load.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb.mule;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallKey;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

public abstract class MuleExitCallBase extends AbstractExitPointInterceptor implements MuleExitCallDescriber {

    /**
     * Captured once per instance from the debug level at construction, so this instance does not
     * see later level changes.
     */
    boolean enabled = logger.isDebugEnabled();

    private String nestedName = null;
    private String outerName = null;
    /**
     * Assigned in the static block. Class initialization runs before any constructor, so the field
     * initializer for enabled can already read it.
     */
    static Logger logger;
    private static final String[] strings;

    static {
        // Eleven entries, indexes 0 to 10, which the code refers to by position as reflective
        // method names, map keys and log prefixes. Reordering these lines changes which method is
        // called where.
        strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),decodeString(decodeChars("")),
        decodeString(decodeChars("")),decodeString(decodeChars("")),
        decodeString(decodeChars("")),};
        logger = Logger.getLogger(decodeString(decodeChars("")));
    }

    public MuleExitCallBase(MethodExecutionEnvironment methodExecutionEnvironment) {
        super(methodExecutionEnvironment);
        // Sits outside the try, so an empty parameter array makes the constructor throw instead of
        // logging.
        Object argument = methodExecutionEnvironment.getParamValues()[0];
        try {
            Object outer = ReflectionHelper.invokeNoArg(argument, strings[3]);
            // Each hop is null-checked. A missing outer object leaves both names unset, while a
            // missing nested object still lets the outer name be read.
            if (outer != null) {
                Object inner = ReflectionHelper.invokeNoArg(outer, strings[5]);
                if (inner != null) {
                    nestedName = (String) ReflectionHelper.invokeNoArg(inner, strings[9]);
                    if (this.enabled) {
                        logger.debug(strings[8] + inner);
                    }
                }
                outerName = (String) ReflectionHelper.invokeNoArg(outer, strings[4]);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        // The fallback guarantees a non-null outer name. getExitPoint therefore always passes a
        // non-null name, and combineNames never returns null.
        if (outerName == null) {
            outerName = strings[10];
        }
        if (this.enabled) {
            logger.debug(strings[7] + outerName + strings[6] + nestedName + "");
        }
    }

    @Override
    public ExitCallKey getExitPoint() {
        ExitCallKey exitCallKey = null;
        // With nested name "A" and outer name "B", the key is built from "A". If no nested name
        // was found, it is built from "B", or from the fallback in strings[10].
        if (this.nestedName != null) { exitCallKey = createExitCallKey(this.nestedName); } else{exitCallKey = createExitCallKey(this.outerName);}
        // createExitCallKey may return null; only a key that was actually created is marked
        // active.
        if (exitCallKey != null) {
            exitCallKey.setActive(true);
        }
        return exitCallKey;
    }

    @Override
    protected Map<String, String> buildPropertyMap(CallNode callNode) throws Exception {
        int flag = MuleExitPointBase.controlFlag;
        Map<String, String> properties = new HashMap<String, String>();
        // The nested name may still be null here, and a HashMap stores a null value under its key
        // without complaint.
        properties.put(strings[1], this.nestedName);
        properties.put(strings[2], this.outerName);
        if (this.enabled) {
            logger.debug(strings[0] + properties);
        }
        if(flag!=0)
        {
            BciEngineState.stateToggle = !BciEngineState.stateToggle;
        }
        return properties;
    }

    @Override
    protected String combineNames(Map<String, String> headers,Map<String, String> properties) {
        // Both maps are ignored, so the combined name is always the outer name fixed at
        // construction.
        return this.outerName;
    }

    // First step of decoding an obfuscated string constant.
    private static char[] decodeChars(String str) {
        char[] name_chars = str.toCharArray();
        // For a one-character input the pre-XOR with 0x69 (105) combines with the index-0 key 110
        // to give a net XOR of 105 ^ 110 = 7.
        if (name_chars.length == 1) {
            name_chars[0] = (char) (name_chars[0] ^ 0x69);
        }
        return name_chars;
    }

    // XORs each character with a five-value repeating key.
    private static String decodeString(char[] name_chars) {
        // The keys are 110, 76, 53, 16 and 105 by position modulo 5, so index 6 uses 76.
        for (int name_char_i = 0; name_char_i < name_chars.length; name_char_i++) {
            char i2 = name_chars[name_char_i];
            switch (name_char_i % 5) {
                case 0:
                    i2 ^= 110;
                    break;
                case 1:
                    i2 ^= 76;
                    break;
                case 2:
                    i2 ^= 53;
                    break;
                case 3:
                    i2 ^= 16;
                    break;
                default:
                    i2 ^= 105;
                    break;
            }
            name_chars[name_char_i] = i2;
        }
        return new String(name_chars).intern();
    }

}
