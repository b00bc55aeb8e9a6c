/*
 * Resolves a name for the object whose intercepted method is running. It hands that object to
 * TransactionNameResolver.simpleNameOf and returns null when the environment has no invoked
 * object. The static initializer builds the logger name by XORing each character with a key chosen
 * by its position modulo five, then interns the result.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import org.apache.log4j.Logger;

import java.util.Map;

public class InvokedObjectDescriptor extends TransactionMonitorBase2 {
    private static final Logger logger;

    static {
        // decodes the logger name
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        logger = Logger.getLogger(new String(chars).intern());
    }

    public String resolveName(Toggleable ctx, Map<String, String> dataView) {
        // The cast throws ClassCastException unless ctx is an ExecutionContext. getInvokedObject
        // is called again after the null check, so the name comes from a second read of the
        // environment; dataView is not used.
        ExecutionContext executionContext = (ExecutionContext) ctx;
        MethodExecutionEnvironment methodContext = executionContext.getEnvironment();
        if (methodContext.getInvokedObject() != null) {
            return describeObject(methodContext.getInvokedObject());
        }
        return null;
    }

    /**
     * This is the only place that turns the invoked object into text, so a different naming rule
     * needs a change here alone.
     */
    private String describeObject(Object key) {
        return TransactionNameResolver.simpleNameOf(key);
    }
}
