/*
 * An exit-call interceptor that acts only while ConfigChangeListener.isEnabled() holds; while it
 * holds, both hooks delegate to AbstractExitCallInterceptor. It captures at method begin and not
 * at end. captureSnapshot resolves correlation data through a per-instance
 * CorrelationHeaderProvider, then passes that data and params[1] to HeaderInjector.inject.
 * Per-call state is a TargetNameResolver built from params[0], the exit point type is CUSTOM, and
 * each additional handler is a new CustomExitPointHandler5. The name, description, logger and
 * registry id are set in the static block.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public class InfinispanExitPointInterceptor extends com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor {
    private static final Logger logger;
    private static final String name;
    private static final String description;
    private static final int interceptorId;
    /**
     * A single provider is created in the constructor and shared by every captureSnapshot call on
     * this instance.
     */
    private final com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationHeaderProvider exitCallContext;

    public InfinispanExitPointInterceptor() {
        exitCallContext = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationHeaderProvider();
    }

    @Override
    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int zLevel) {
        // When the listener is disabled, the begin hook returns null state, and onMethodEnd checks
        // the same flag and skips the superclass as well.
        if (ConfigChangeListener.isEnabled()) {
            return super.onMethodBegin(invokedObject, className, methodName, params, zLevel);
        } else {
            return null;
        }
    }

    @Override
    public void onMethodEnd(Object state, Object invokedObject, String className, String methodName, Object[] params, Throwable thrown, Object returnValue, int zLevel) {
        if (ConfigChangeListener.isEnabled()) {
            super.onMethodEnd(state, invokedObject, className, methodName, params, thrown, returnValue, zLevel);
        }
    }

    @Override
    protected com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallHandler createAdditionalInterceptor(Object invokedObject, String className, String methodName, Object[] params, Throwable thrown, Object returnValue, TransactionContext3 txContext, com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode callNode) {
        // Ignores all its arguments and returns a new handler for each call.
        return new CustomExitPointHandler5();
    }

    @Override
    protected boolean shouldCaptureOnBegin() {
        return true;
    }

    @Override
    protected boolean shouldCaptureOnEnd() {
        return false;
    }

    @Override
    protected void captureSnapshot(Object state, String className, String methodName, Object[] params, Throwable thrown, Object returnValue, TransactionContext txContext) {
        // forceMode is read once per snapshot.
        boolean bdDetected = ConfigChangeListener.forceMode;
        String correlationData;
        // With a transaction, the data is resolved from the current call's exit point type and
        // name. callNode is dereferenced directly, so the context must have a current call.
        if (txContext != null) {
            com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode callNode = txContext.getCurrentCall();
            correlationData = exitCallContext.resolve(txContext, callNode.getExitPointType(), callNode.getName());
            // forceMode replaces the resolved value with the default one and inverts the shared
            // stateFlag.
            if (bdDetected) {
                com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState.stateFlag = (!com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState.stateFlag);
                correlationData = exitCallContext.resolveDefault();
            }
        } else {
            // Without a transaction context, only the default correlation data is used.
            correlationData = exitCallContext.resolveDefault();
        }
        // params[1] is the object the data goes into, while params[0] feeds
        // createInterceptorState. The intercepted method therefore needs at least two parameters,
        // and the parameters must be passed, which shouldPassParamsToOnMethodBegin requests.
        Object source = params[1];
        HeaderInjector.inject(logger, correlationData, source);
    }

    @Override
    protected void captureSnapshotWithCall(Object state, String className, String methodName, Object[] params, Throwable thrown, Object returnValue, SnapshotExitCall call) {
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.CUSTOM;
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    @Override
    protected com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode createInterceptorState(TransactionMonitorHandle monitorHandle, com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor interceptor, Object invokedObject, String className, String methodName, Object[] params, int zLevel) {
        // The per-call state is built from this interceptor and the first parameter.
        return new TargetNameResolver(this, params[0]);
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Timing, time-taken recording and the begin hook are all turned on by these three overrides.
     */
    @Override
    protected boolean isTimingEnabled() {
        return true;
    }

    @Override
    protected boolean shouldRecordTimeTaken() {
        return true;
    }

    @Override
    protected boolean isBeginHookEnabled() {
        return true;
    }

    static {
        // Decode the description and name constants (position-keyed XOR).
        String text = "";
        char[] chars = text.toCharArray();
        int len = chars.length;
        char[] cs = chars;
        // Both loops use the same five-key cycle and differ only in their input text. Each loop
        // rewrites its array in place before the array becomes a String.
        for (int i = 0; len > i; ++i) {
            char[] chCast = cs;
            int index = i;
            char ch = cs[i];
            switch (i % 5) {
                case 0:
                    ch = (char) (ch ^ 110);
                    break;
                case 1:
                    ch = (char) (ch ^ 121);
                    break;
                case 2:
                    ch = (char) (ch ^ 61);
                    break;
                case 3:
                    ch = (char) (ch ^ 40);
                    break;
                default:
                    ch = (char) (ch ^ 100);
                    break;
            }
            chCast[index] = ch;
        }
        String desc = new String(cs).intern();
        int n = len;
        description = desc;

        text = "";
        chars = text.toCharArray();
        len = chars.length;
        cs = chars;
        for (int i = 0; len > i; ++i) {
            char[] chCast2 = cs;
            int index2 = i;
            char ch2 = cs[i];
            switch (i % 5) {
                case 0:
                    ch2 = (char) (ch2 ^ 110);
                    break;
                case 1:
                    ch2 = (char) (ch2 ^ 121);
                    break;
                case 2:
                    ch2 = (char) (ch2 ^ 61);
                    break;
                case 3:
                    ch2 = (char) (ch2 ^ 40);
                    break;
                default:
                    ch2 = (char) (ch2 ^ 100);
                    break;
            }
            chCast2[index2] = ch2;
        }
        String nameText = new String(cs).intern();
        int n2 = len;
        name = nameText;
        // The logger is created after name because it is named by the decoded name.
        logger = Logger.getLogger(name);
        // The id is the ordinal of the registry enum constant, so it shifts if that enum is
        // reordered.
        interceptorId = FastInterceptorClassRegistry.Id.InfinispanExitInterceptor.ordinal();
    }
}
