/*
 * Reports a JMS send as an exit call, resolving the destination name from the intercepted call's
 * target object and storing it as the detail string. Like the receive handler it extends
 * JmsExitPointHandler with exit-call and snapshot flags on and interception off; it also reports
 * sends as enabled, and its startSnapshot logs at debug before always throwing. Name and
 * description come from this class's own decode, which uses a different key cycle.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public class JmsSendInterceptor extends JmsExitPointHandler {

    private static final Class<?>[] paramTypes;

    private static final String name;
    private static final String description;

    static {
        name = decode("");
        description = decode("");
        paramTypes = new Class<?>[]{String.class, String.class};
    }

    /**
     * Declared after the static block, so name is set before the logger is created.
     */
    private static final Logger logger = Logger.getLogger(name);

    @Override
    protected void startSnapshot(MethodExecutionEnvironment env, TransactionContext ctx) {
        // The environment is logged at debug level before the throw, so the failing call can be
        // traced.
        if (logger.isDebugEnabled()) {
            logger.debug(decode("") + env);
        }
        throw new UnsupportedOperationException(decode("") + env);
    }

    /**
     * Always returns true, with no configuration check.
     */
    protected boolean isSendEnabled() {
        return true;
    }

    @Override
    protected void reportCall(MethodExecutionEnvironment env, SnapshotExitCall exitCall) {
        Object destinationObject = env.getInvokedObject();
        // A null target ends the call with the detail string unset.
        if (destinationObject == null) {
            return;
        }

        String destinationName = JmsVersionResolver.resolve(destinationObject);
        exitCall.setDetailString(destinationName);

        // Guarded so the prefix is decoded and the message built only when debug is on.
        if (logger.isDebugEnabled()) {
            logger.debug(decode("") + destinationName);
        }
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.JMS;
    }

    @Override
    protected boolean isInterceptEnabled() {
        return false;
    }

    @Override
    protected boolean isSnapshotEnabled() {
        return true;
    }

    @Override
    protected boolean isExitCallEnabled() {
        return true;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String getName() {
        return name;
    }

    // Reverses the XOR masking applied to the embedded strings.
    private static String decode(String encoded) {
        // Position i takes the key for i % 5; for example, index 8 uses the case-3 key, and the
        // result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
