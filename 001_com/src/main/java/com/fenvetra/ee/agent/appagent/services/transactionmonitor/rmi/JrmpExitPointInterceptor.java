/*
 * Exit-call interceptor for JRMP calls, built on AbstractExitCallInterceptor. When
 * RmiConfigPropertyListener reports RMI as disabled, onMethodBegin returns null without calling
 * the superclass. Otherwise the superclass runs the call and uses createInterceptorState to wrap
 * the invoked object in an RmiCorrelationKey. captureSnapshotWithCall reads that key back from the
 * current call and writes its built key into the snapshot exit call, while plain captureSnapshot
 * does nothing. One RmiExitReporter per instance supplies both the additional handler and the exit
 * point type.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallHandler;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public class JrmpExitPointInterceptor extends AbstractExitCallInterceptor {

    private static final String interceptorName;
    private static final String description;

    private static final String traceMessage;

    private static Logger logger;

    @Override
    protected CallNode createInterceptorState(TransactionMonitorHandle handle, AbstractExitCallInterceptor correlationInterceptor, Object invokedObject, String className, String methodName, Object[] params, int bindingId) {
        // The per-call state is an RmiCorrelationKey. captureSnapshotWithCall casts the current
        // call to that type and throws ClassCastException for any other CallNode.
        return new RmiCorrelationKey(this, invokedObject);
    }

    @Override
    public Object onMethodBegin(Object obj, String className, String methodName, Object[] params, int bindingId) {
        boolean isFinest = logger.isTraceEnabled();

        // The setting is checked on each call and not cached in this class.
        if (!RmiConfigPropertyListener.isEnabled()) {
            if (isFinest) {
                logger.trace(traceMessage);
            }

            // Returns null without any superclass work. onMethodEnd still delegates, so the
            // superclass receives this null as methodState.
            return null;
        }

        return super.onMethodBegin(obj, className, methodName, params, bindingId);
    }

    @Override
    public void onMethodEnd(Object obj, Object returnVal, String className, String methodName, Object[] params, Throwable exception, Object methodState, int bindingId) {
        super.onMethodEnd(obj, returnVal, className, methodName, params, exception, methodState, bindingId);
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    protected boolean isTimingEnabled() {
        return true;
    }

    @Override
    protected boolean isBeginHookEnabled() {
        return true;
    }

    /**
     * Resolved once per interceptor instance, when its field initializers run.
     */
    private final AgentContext2 services = TransactionMonitorService8.getAgentContext();

    @Override
    protected boolean shouldCaptureOnBegin() {
        // Snapshots are captured at method begin only, never at method end.
        return true;
    }

    @Override
    protected boolean shouldCaptureOnEnd() {
        return false;
    }

    @Override
    protected ExitCallHandler createAdditionalInterceptor(Object obj, String className, String methodName, Object[] params, Throwable exception, Object returnVal,
        TransactionContext3 ctx, CallNode errorCall) {
        // Every call gets the same per-instance reporter, whatever the arguments.
        return exitPointResolver;
    }

    /**
     * Shared by createAdditionalInterceptor and getExitPointType, so both report through one
     * object.
     */
    private final RmiExitReporter exitPointResolver = new RmiExitReporter();

    @Override
    protected void captureSnapshot(Object obj, String className, String methodName, Object[] params, Throwable exception, Object returnVal,
        TransactionContext ctx) {
        //do nothing
    }

    @Override
    protected void captureSnapshotWithCall(Object obj, String className, String methodName, Object[] params, Throwable exception, Object returnVal,
        SnapshotExitCall call) {
        // Throws ClassCastException if the current call is not an RmiCorrelationKey.
        RmiCorrelationKey key = (RmiCorrelationKey)services.getCurrentContext().getCurrentCall();
        // The detail string is whatever buildKey returns. It receives this class's logger.
        call.setDetailString(key.buildKey(logger));
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return exitPointResolver.getExitPointType();
    }

    private final static int interceptorId;

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            // Only a one-character input is changed here, by XOR with 10.
            chars[0] ^= 10;
        }

        return chars;
    }

    /**
     * Applies the masks 50, 57, 126, 118 and 10 in turn by index modulo 5, in place. For example,
     * index 7 gives 7 % 5 = 2 and uses mask 126.
     */
    private static String fromXorChars(char[] chars) {
        for (int i = 0, length; i < (length = chars.length); i++) {
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 50;

                    break;

                case 1:
                    mask = 57;

                    break;

                case 2:
                    mask = 126;

                    break;

                case 3:
                    mask = 118;

                    break;

                default:
                    mask = 10;

                    break;
            }

            chars[i] ^= mask;
        }

        // Interned so that equal results share one String instance.
        return new String(chars).intern();
    }

    static {
        // Set during class initialization, so traceMessage is ready before any onMethodBegin can
        // log it.
        traceMessage = fromXorChars(toXorChars(""));
        description = fromXorChars(toXorChars(""));
        interceptorName = fromXorChars(toXorChars(""));
        logger = Logger.getLogger(fromXorChars(toXorChars("")));
        // The id is the ordinal of the registry enum constant, so it changes if the enum constants
        // are reordered.
        interceptorId = FastInterceptorClassRegistry.Id.JRMPExitPointInterceptor.ordinal();
    }
}
