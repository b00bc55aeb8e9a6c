/*
 * Base for exit-point interceptors that turn the current call node into an ExitCallKey. The
 * inherited exit-call handling reaches subclasses through collectProperties and
 * computeDisplayName, which forward to the abstract buildPropertyMap and combineNames.
 * createExitCallKey feeds the invocation held in the MethodExecutionEnvironment into that
 * handling, then reads back the call node's name, detail and exit call info. The static
 * initializer sets the strings, the flag key and the logger before any method runs.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionInfo2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.util.Map;

public abstract class AbstractExitPointInterceptor extends AbstractExitCallInterceptor3 implements ExitPointProvider {
    private static final Logger log;
    public static final String FLAG_KEY;
    /**
     * Invocation read by createExitCallKey; the no-argument constructor leaves it null, so that
     * method needs it set first.
     */
    protected MethodExecutionEnvironment environment;
    private static final String[] strings;

    @Override
    public boolean isRecording() {
        return true;
    }


    public AbstractExitPointInterceptor() {
    }

    public AbstractExitPointInterceptor(MethodExecutionEnvironment environment) {
        this.environment = environment;
    }


    /**
     * The name comes only from the subclass's combineNames over the collected properties and
     * output parameters; arguments, exception and return value are not consulted here.
     */
    @Override
    protected String computeDisplayName(Object invokedObject, String className, String methodName, Object[] paramValues, Throwable thrownException, Object returnValue, CallNode callNode, Map<String, String> properties, Map<String, String> outputParameters) {
        return combineNames(properties, outputParameters);
    }


    /**
     * Properties are read from the call node alone, and any exception from buildPropertyMap
     * reaches the caller.
     */
    @Override
    protected Map<String, String> collectProperties(Object invokedObject, String className, String methodName, Object[] paramValues, Throwable thrownException, Object returnValue, CallNode callNode) throws Exception {
        return buildPropertyMap(callNode);
    }

    @Override
    public String[] getPropertyKeys() {
        if (log.isTraceEnabled()) {
            log.trace(strings[1]);
        }
        return null;
    }


    @Override
    public String resolveName(CallNode callNode, Object returnValue) {
        log.trace(strings[6]);
        return null;
    }


    @Override
    public void onExitCall(Object invokedObject, String className, String methodName, Object[] paramValues, Throwable thrownException, Object returnValue, TransactionContext3 txContext, CallNode callNode) {
        throw new RuntimeException(strings[4]);
    }


    @Override
    public String resolvePropertyValue(TransactionInfo2 property, CallNode callNode, Object returnValue) {
        throw new UnsupportedOperationException(strings[5]);
    }

    @Override
    protected abstract TransactionExitPointType getExitPointType();


    public abstract ExitCallKey getExitPoint();

    protected abstract Map<String, String> buildPropertyMap(CallNode callNode) throws Exception;

    protected abstract String combineNames(Map<String, String> propertyMap, Map<String, String> displayNames);

    /**
     * Returns null when there is no current call node, or when the call was folded into an
     * overflow backend that is not registered; otherwise the key mirrors the call node.
     */
    protected ExitCallKey createExitCallKey(String discriminator) {
        CallNode callNode = TransactionMonitorService8.getInstance().getCurrentCallNode();
        if (callNode != null) {
            // Runs the inherited handling on the current node with the captured call and the
            // discriminator, which fills in the name, detail string and exit call info read below.
            super.handleExitCall(this.environment.getInvokedObject(), this.environment.getClassName(), this.environment.getMethodName(), this.environment.getParamValues(), this.environment.getThrownException(), this.environment.getReturnValue(), callNode, discriminator);
            if (callNode.getExitCallInfo() != null && callNode.getExitCallInfo().isOverflowBackend()) {
                if (!callNode.getExitCallInfo().isOverflowBackendRegistered()) {
                    return null;
                }
                // The key's URL then carries the overflow backend's name rather than the node's
                // own.
                callNode.setName(callNode.getExitCallInfo().getOverflowBackend());
            }
            ExitCallKey key = new ExitCallKey();
            key.setUrl(callNode.getName());
            key.setEndpoint(callNode.getDetailString());
            key.setExitCallInfo(callNode.getExitCallInfo());
            return key;
        }
        // Without a call node nothing is recorded, and the logged error names the discriminator.
        log.error(strings[0] + discriminator);
        return null;
    }

    /**
     * A 60-character name comes back as its first 50 characters, a 53-character name is returned
     * unchanged, and null passes through.
     */
    public static String truncate(String name) {
        if (name != null && name.length() > 55) {
            name = name.substring(0, 50);
        }
        return name;
    }

    /**
     * The warning registry decides through FLAG_KEY whether to warn; only then is the message,
     * built with this node's name, recorded and logged.
     */
    public static void warnOnce() {
        if (TransactionMonitorService8.getInstance().getWarningRegistry().shouldWarn(AbstractExitPointInterceptor.FLAG_KEY)) {
            String warn = strings[2] + TransactionMonitorService8.getNodeName() + strings[3];
            TransactionMonitorService8.getInstance().getWarningRegistry().recordWarning(AbstractExitPointInterceptor.FLAG_KEY, warn, null);
            AbstractExitPointInterceptor.log.warn(warn);
        }
    }

    /**
     * A one-character string gets one extra XOR on its single char before decodeString's pass.
     */
    private static char[] toCharArray(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            final int n = 0;
            chars[n] ^= (char) 106;
        }
        return chars;
    }

    /**
     * Each char is XORed in place with a key picked by its position modulo 5, so positions 0 and 5
     * share a key; the result is interned.
     */
    private static String decodeString(char[] value) {
        for (int length = value.length, i = 0; i < length; ++i) {
            value[i] ^= (char) switch (i % 5) {
                case 0 -> 24;
                case 1 -> 93;
                case 2 -> 102;
                case 3 -> 121;
                default -> 106;
            };
        }
        return new String(value).intern();
    }

    static {
        // These values must exist before use, since getPropertyKeys, resolveName, onExitCall,
        // resolvePropertyValue, createExitCallKey and warnOnce index into strings.
        FLAG_KEY = decodeString(toCharArray(""));
        String[] decoded = new String[7];
        decoded[0] = decodeString(toCharArray(""));
        decoded[1] = decodeString(toCharArray(""));
        decoded[2] = decodeString(toCharArray(""));
        decoded[3] = decodeString(toCharArray(""));
        decoded[4] = decodeString(toCharArray(""));
        decoded[5] = decodeString(toCharArray(""));
        decoded[6] = decodeString(toCharArray(""));
        strings = decoded;
        log = Logger.getLogger(decodeString(toCharArray("")));
    }
}
