/*
 * Reports a JMS exit call by resolving a destination name from the intercepted call's target
 * object and storing it as the exit call's detail string. Extending JmsExitPointHandler, it
 * overrides only hooks: exit-call and snapshot flags are on, interception is off, and starting a
 * snapshot here always throws. Name and description come from decode in the static block.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public class JmsReceiveInterceptor extends JmsExitPointHandler {

    private final static String name;
    private final static String description;

    static {
        description = decode("");
        name = decode("");
    }

    /**
     * The static block sits above this field, so name is already set when Logger.getLogger(name)
     * runs.
     */
    private static final Logger logger = Logger.getLogger(name);

    @Override
    protected void startSnapshot(MethodExecutionEnvironment env, TransactionContext ctx) {
        // Always throws with the environment appended to the message, so this handler never starts
        // a snapshot itself.
        throw new UnsupportedOperationException(decode("") + env);
    }

    @Override
    protected void reportCall(MethodExecutionEnvironment env, SnapshotExitCall exitCall) {
        Object recipient = env.getInvokedObject();
        // With no invoked object the method returns before the detail string is set.
        if (recipient == null) {
            return;
        }

        String destinationName = JmsVersionResolver.resolve(recipient);
        exitCall.setDetailString(destinationName);

        // The guard skips decoding the prefix and building the message when debug is off.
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
        // Works on the new array from toCharArray, leaving the argument unchanged; position i
        // takes the key for i % 5, so index 6 uses the case-1 key.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
