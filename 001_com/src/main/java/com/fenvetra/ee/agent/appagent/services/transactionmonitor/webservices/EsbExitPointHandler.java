/*
 * Reports calls at an intercepted point as ESB-type exit calls, all labelled with one fixed
 * component identifier. collectProperties and computeDisplayName both return that identifier.
 * onExitCall stamps it as the call node's operation name, then passes the call to the base class's
 * handleExitCall. The property-key, property-value and name resolver methods only write a trace
 * line and return null. Every string constant is built once in the static initializer by an XOR
 * routine.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CustomExitPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionInfo2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * This class monitors a custom exit point, in this case an ESB.
 */
public class EsbExitPointHandler extends AbstractExitCallInterceptor3 {
	/**
	 * Assigned last in the static initializer, after all other constants have been decoded.
	 */
	private static final Logger logger;

	private static final String identifierKey;
	private static final String componentId;

    private static final String[] decodedStrings;

    @Override
    protected Map<String, String> collectProperties(Object invokedObject,
              String className, String invokedMethod, Object[] parameters,
              Throwable throwable, Object returnValue, CallNode cn)
        throws Exception {
         // A new map is built on every call and holds exactly one entry: identifierKey mapped to
         // componentId. Later changes to it cannot leak into other calls.
         Map<String, String> collectedProperties = new HashMap<String, String>();
         collectedProperties.put(identifierKey, componentId);
         return collectedProperties;
     }
  
     @Override
     protected String computeDisplayName(Object invokedObject,
              String className, String invokedMethod, Object[] parameters,
              Throwable throwable, Object returnValue, CallNode cn,
              Map<String, String> collectedProperties, Map<String, String> collectedPropertyConfigs) {
    	 // The display name ignores every argument, so every call handled here shows the same
    	 // name.
    	 return componentId;
     }
  
     @Override
     protected TransactionExitPointType getExitPointType() {
         return TransactionExitPointType.ESB;
     }

    @Override
    public String[] getPropertyKeys() {
        if (logger.isTraceEnabled())
            logger.trace(decodedStrings[1]);
        // Returns null rather than an empty array, so callers get no keys from this handler.
        return null;
    }

    @Override
    public String resolvePropertyValue(TransactionInfo2 ti, CallNode node,
                                       Object obj) {
        if (logger.isTraceEnabled())
            logger.trace(decodedStrings[0]);
        return null;
    }

    @Override
    public String resolveName(CallNode node, Object obj) {
        if (logger.isTraceEnabled())
            logger.trace(decodedStrings[2]);
        return null;
    }



    /**
     * The node must be a CustomExitPoint. Any other node type throws ClassCastException before
     * handleExitCall is reached.
     */
    @Override
    public void onExitCall(Object obj, String className, String methodName,
                           Object[] params, Throwable excpetion, Object ret,
                           TransactionContext3 type, CallNode node) {
        ((CustomExitPoint) node).setOperationName(componentId);

        // componentId is passed as the exit call's name, matching the operation name set just
        // above and the display name.
        super.handleExitCall(obj, className, methodName, params, excpetion, ret,
                node, componentId);
    }

    static {
        // The static initializer runs before any instance method, so every constant is set before
        // the overrides above read it.
        componentId = decodeString(decodeChars(""));
        identifierKey = decodeString(decodeChars(""));

        decodedStrings = new String[] { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };
        logger = Logger.getLogger(decodeString(decodeChars("")));
    }

    /**
     * Only a one-character input gets an extra XOR with 0x5d before decodeString. Combined with
     * the 0x5b mask at index 0, the net change to that character is 0x06. Longer inputs come back
     * as they are.
     */
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length == 1) chars[0] ^= 0x5d;
        return chars;
    }

    /**
     * XORs each character in place with a mask that cycles every five positions. Index 0 uses
     * 0x5b, index 4 uses 0x5d, and index 5 starts over at 0x5b. The interned result lets equal
     * decoded strings share one instance.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int mask = 0x5d;
            switch(i % 5) {
                case 0: mask= 0x5b; break;    // 01011011
                case 1: mask= 0x6d; break;    // 01101101
                case 2: mask= 0x24; break;    // 00100100
                case 3: mask= 0x2f; break;    // 00101111
                case 4: mask= 0x5d; break;    // 01011101
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}
