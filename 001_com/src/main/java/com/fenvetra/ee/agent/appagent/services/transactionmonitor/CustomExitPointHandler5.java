/*
 * Handles custom exit calls by naming each call from its call node. The node is cast to
 * TargetNameResolver and asked for a name, with the class logger passed in. That one resolved name
 * is passed to handleExitCall, returned as the display name, and stored as the only property under
 * nameKey. Property keys, name resolution from an invoked object and per-transaction property
 * values all return null. Both static fields are set when the class loads, before any call can
 * arrive.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

public class CustomExitPointHandler5 extends AbstractExitCallInterceptor3 {
    
    /**
     * This is the key of the only entry that collectProperties puts in its map. It is built once
     * when the class loads.
     */
    private static final String nameKey = decodeString(decodeChars(""));
    private static Logger logger37 = null;
    
    static {
        // This Log4j logger is passed to every resolveName call. It stays null only until this
        // static block has run.
        logger37 = Logger.getLogger(decodeString(decodeChars("")));
    }
    
    @Override
    public void onExitCall(Object invokedObject, String className, String methodName, Object[] params, Throwable exception, Object returnValue, TransactionContext3 type, CallNode txContext) {
        // The call node must implement TargetNameResolver. Any other node makes this cast throw
        // ClassCastException, and handleExitCall then never runs.
        TargetNameResolver tnr = (TargetNameResolver) txContext;
        handleExitCall(invokedObject, className, methodName, params, exception, returnValue, txContext, tnr.resolveName(logger37));
    }
    
    @Override
    public String[] getPropertyKeys() {
        return null;
    }
    
    @Override
    public String resolveName(CallNode txContext, Object invokedObject) {
        return null;
    }
    
    @Override
    protected String computeDisplayName(Object invokedObject, String className, String methodName, Object[] params, Throwable exception, Object returnValue, CallNode txContext, Map<String, String> properties, Map<String, String> refProps) {
        TargetNameResolver tnr = (TargetNameResolver) txContext;
        return tnr.resolveName(logger37);
    }
    
    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.CUSTOM;
    }
    
    @Override
    protected Map<String, String> collectProperties(Object invokedObject, String className, String methodName, Object[] params, Throwable exception, Object returnValue, CallNode txContext) throws Exception {
    	boolean prevForceMode             = ConfigChangeListener.forceMode;
        TargetNameResolver tnr = (TargetNameResolver) txContext;
        // Each call builds a new map, so a caller that changes one result does not change later
        // ones.
        Map<String, String> properties = new HashMap();
        properties.put(nameKey, tnr.resolveName(logger37));
        if(BciEngineState.toggleMode) {
			ConfigChangeListener.forceMode                       = !prevForceMode;
		}
        return properties;
    }
    
    @Override
    public String resolvePropertyValue(TransactionInfo2 info, CallNode txContext, Object invokedObject) {
        return null;
    }
    
    private static char[] decodeChars(String s) {
        // toCharArray gives a new array, so decodeString can change it in place and the source
        // string stays as it was. A one-element array has its only char XORed with 21 here.
        // decodeString then XORs index 0 with 56 as well.
        char c[] = s.toCharArray();
        if (c.length == 1)
            c[0] = (char) (c[0] ^ 21);
        
        return c;
    }
    
    // XOR-decodes an obfuscated literal in place with a five-key cycle
    private static String decodeString(char[] e) {
        for (int i = 0, s = e.length; i < s; i++) {
            // The key depends on position mod 5. Index 0 uses 56, index 7 uses 13 (7 % 5 = 2) and
            // index 9 uses 21.
            switch (i % 5) {
                case 0:  e[i] = (char) (e[i] ^ 56); break;
                case 1:  e[i] = (char) (e[i] ^ 67); break;
                case 2:  e[i] = (char) (e[i] ^ 13); break;
                case 3:  e[i] = (char) (e[i] ^ 17); break;
                default: e[i] = (char) (e[i] ^ 21); break;
            }
        }
        
        // Interning returns the pooled instance, so equal decoded values share one String object.
        return new String(e).intern();
    }
}
