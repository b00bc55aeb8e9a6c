/*
 * Records the keyspace string passed to an instrumented call as a label on the called object, by
 * handing both to IdentityLabelRegistry. All the work happens in onMethodBegin. The engine must
 * pass it the arguments, which is why shouldPassParamsToOnMethodBegin returns true. It returns
 * null, so no state reaches onMethodEnd, and that method does nothing. The name, the description
 * and the logger name are String constants built once by the two decode helpers while the class
 * loads.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import org.apache.log4j.Logger;

public class CassandraKeyspaceInterceptor extends BciEngineState {

    private static final int interceptorId = FastInterceptorClassRegistry.Id.CassandraSetKeyspaceInterceptor.ordinal();

    private static final String interceptorName = decodeString(decodeChars(""));

    private static final Logger logger = Logger.getLogger(decodeString(decodeChars("")));

    @Override
    public Object onMethodBegin(Object invokedOn, String methodName, String methodDescriptor, Object[] parameters, int snapshotDetectionAction) {
        // Remember the keyspace set on this object.
        if (invokedOn != null && parameters != null && parameters.length == 1 && parameters[0] instanceof String) {
            String keyspace = (String) parameters[0];

            // The label is stored against the target instance itself, so a later lookup with the
            // same object gets this keyspace back.
            IdentityLabelRegistry.setLabel(invokedOn, keyspace);

            if (logger.isDebugEnabled()) {
                // The target is identified by System.identityHashCode, so the message does not
                // depend on the target's own toString.
                String x = strings[2] + System.identityHashCode(invokedOn) + strings[1] + keyspace + "";
                logger.info(x);
            }
        }
        // A null result means onMethodEnd gets no state for this call.
        return null;
    }

    @Override
    public void onMethodEnd(Object state, Object invokedOn, String methodName, String methodDescriptor, Object[] parameters, Throwable exception, Object thisObject,
            int snapshotDetectionAction) {
        // Nothing to do here.
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    public String getDescription() {
        return strings[0];
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    /**
     * Message fragments for logging and getDescription. Static fields are set in textual order,
     * but all of them are set before any instance method can run.
     */
    private static final String[] strings = {

    decodeString(decodeChars("")),

    decodeString(decodeChars("")),

    decodeString(decodeChars(""))

    };

    // First step of restoring an obfuscated string literal.
    private static char[] decodeChars(String src) {
        // toCharArray gives a fresh array, so the caller's string is never changed. A
        // one-character input also has its single character altered before the main pass.
        char[] t = src.toCharArray();
        if (t.length == 1) {
            t[0] ^= 0x53;
        }
        return t;
    }

    // Second step: XOR each character with a repeating five-value key.
    private static String decodeString(char[] src) {
        char t[] = src;
        for (int k = t.length, j = 0; j < k; ++j) {
            char q;
            switch (j % 5) {
                case 0:
                    q = 44;
                    break;
                case 1:
                    q = 79;
                    break;
                case 2:
                    q = 113;
                    break;
                case 3:
                    q = 119;
                    break;
                default:
                    q = 83;
                    break;
            }
            t[j] ^= q;
        }
        // Interning returns the shared canonical instance for equal text.
        return new String(t).intern();
    }
}
