/*
 * Builds the call context for an intercepted Axis invocation by reflecting on the invoked object.
 * All lookups happen once, in the constructor. A no-argument call yields a message-context object,
 * from which WebServiceCallAccessor reads the operation and port names. A three-step reflective
 * chain on the invoked object yields the service name. The getters only pass the stored values
 * through StringUtils.defaultIfEmpty with a null default.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

/**
 * Reads the operation, service and port names from the invoked Axis object.
 */
public class AxisInvocationData extends AbstractExecutionContext {

    /**
     * Decoded once at class load. Indexes 0, 3, 4 and 1 are the reflective method names used
     * below, and index 2 is placed between the three values in the debug message.
     */
    private static final String[] KEYS = {
            decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")),
            decryptString(decryptChars("")) };
    
    /**
     * These fields stay null if an AgentException stops the constructor before their assignment.
     */
    String operationName;
    String serviceName;
    String portName;


    static Logger LOG = Logger.getLogger(decryptString(decryptChars("")));

    protected AxisInvocationData(MethodExecutionEnvironment invoked) {
        super(invoked);
        try {
            Object currentWebApplication = invoked.getInvokedObject();
            // The message context must be fetched first, because the accessor reads the operation
            // and port names from it.
            Object msgContext = ReflectionHelper.invokeNoArg(currentWebApplication, KEYS[0]);
            WebServiceCallAccessor endpointInfo = new WebServiceCallAccessor(msgContext);

            operationName = endpointInfo.getOperationName();
            portName = endpointInfo.getPortName();
            // Calls KEYS[3] on the invoked object, then KEYS[4] on that result, then KEYS[1] on
            // the next, and casts the last result to String.
            serviceName = (String) ReflectionHelper.invokeChain(currentWebApplication, new String[]{KEYS[3],KEYS[4],KEYS[1]});

            if (LOG.isDebugEnabled()) {
                LOG.debug(getServiceName() + KEYS[2] + getOperation() + KEYS[2] + getEndpoint());
            }
        } catch (AgentException e) {
            // A suppressed AgentException is dropped silently, and any other one is logged with
            // its stack trace. Either way construction completes, keeping whichever fields were
            // set before the failure.
            if (!e.isSuppressed()) {
                LOG.error(e.getMessage(), e);
            }
        }
    }

    @Override
    public String getOperation() {
        return StringUtils.defaultIfEmpty(operationName, null);
    }

    @Override
    public String getServiceName() {
        return StringUtils.defaultIfEmpty(serviceName, null);
    }

    @Override
    public String getEndpoint() {
        return StringUtils.defaultIfEmpty(portName, null);
    }

    // First decoding step: flips a single-character string with a fixed mask
    private static char[] decryptChars(String s) {
        // Empty and multi-character input passes through unchanged. A lone character is XORed with
        // 0x64 here and then with 84 (0x54) at index 0 in decryptString, for a net mask of 0x30.
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x64;
        }
        return cs;
    }

    // Second decoding step: XOR with a five-value key
    private static String decryptString(char[] cs) {
        // Each character is XORed with a key picked by its index mod 5 (84, 122, 124, 43, 100).
        // For example, index 7 gives 7 % 5 = 2 and key 124. The array is changed in place, and
        // interning lets equal results share one String instance.
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 100;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
