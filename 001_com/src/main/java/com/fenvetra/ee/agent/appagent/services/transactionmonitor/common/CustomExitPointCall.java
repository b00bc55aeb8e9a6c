/*
 * Exit point interceptor whose property map, label and exit point type are fixed at construction
 * rather than derived from the call node. The exit call key is a string built from the map's
 * entries, resolvePropertyValue yields null, and combineNames returns the stored label whatever
 * maps it is given.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.util.Map;

/**
 * Exit point call built from a fixed property map, label and exit point type.
 */
public class CustomExitPointCall extends AbstractExitPointInterceptor {

    private TransactionExitPointType exitPointType;

    private Map<String, String> attributes;

    private String label;

    private String mapKey;

    private static final Logger logger = Logger.getLogger(decode(unmask("")));

    private static final String traceMsg = decode(unmask(""));

    /**
     * Static and shared by all instances; the constructor reads it and may flip it when
     * BciEngineState.flag is set.
     */
    public static boolean initialized;

    public CustomExitPointCall(MethodExecutionEnvironment envtData, Map<String, String> mapData, String label,
            TransactionExitPointType type) {
        super(envtData);

        // Local snapshot, so the loop and the toggle below see the same value even though the
        // static field can change.
        boolean initialized = CustomExitPointCall.initialized;

        this.attributes = mapData;
        this.label = label;
        this.exitPointType = type;

        // Entries are joined as key:value with nothing between them, in the map's iteration order:
        // {a=1, b=2} iterated in that order gives a:1b:2. When the snapshot is true, only the
        // first entry is used. A null map throws here.
        StringBuilder k = new StringBuilder();
        for (String key : mapData.keySet()) {
            k.append(key).append(':').append(mapData.get(key));

            if (initialized) {
                break;
            }
        }
        mapKey = k.toString();

        if (BciEngineState.flag) {
            CustomExitPointCall.initialized = !initialized;
        }
    }

    @Override
    public String resolvePropertyValue(
            com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionInfo2 info, CallNode callNode,
            Object txContext) {
        if (logger.isTraceEnabled()) {
            logger.trace(traceMsg);
        }

        return null;
    }

    @Override
    public ExitCallKey getExitPoint() {
        // Instances whose maps give the same key string produce keys from the same text.
        return createExitCallKey(mapKey);
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return this.exitPointType;
    }

    @Override
    protected Map<String, String> buildPropertyMap(CallNode callNode) throws Exception {
        // Returns the stored map itself, so changes made through the result alter this instance's
        // attributes.
        return attributes;
    }

    @Override
    protected String combineNames(Map<String, String> sanitizedMap, Map<String, String> decodedMap) {
        return this.label;
    }

    // Decodes the string constants of this class
    private static char[] unmask(String s) {
        // A one-character input gets an extra XOR with 0x35; longer inputs pass through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by its position modulo 5, then interns the
     * result.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
