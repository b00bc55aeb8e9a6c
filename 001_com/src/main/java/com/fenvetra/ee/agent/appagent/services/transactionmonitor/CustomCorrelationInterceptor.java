/*
 * Intercepts outgoing calls to stamp a correlation header into an object taken from the call,
 * reported as a CUSTOM exit point. onMethodBegin skips instrumentation threads, stores the call's
 * config index in a static thread-local and delegates to the base exit-call interceptor.
 * captureSnapshot reads that index back on the same thread to find the MethodInterceptConfig. It
 * extracts the data object its gatherer config names and passes it to applyGathererData. That
 * method filters the object by exact class name and an optional validation method, then builds an
 * exit header from the current call and writes it into the object by reflection. Timing, the begin
 * hook and end-of-call capture are switched off.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationHeaders;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallHandler;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodDataGatherer;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import org.apache.log4j.Logger;

public class CustomCorrelationInterceptor
extends AbstractExitCallInterceptor {
    private static final int interceptorId;
    private static final String description;
    private static final String interceptorName;
    private static final Logger logger;
    /**
     * Carries the config index from onMethodBegin to captureSnapshot on the same thread; one
     * static slot serves every instance and is overwritten by each begin call.
     */
    private static final ThreadLocal<Integer> configIndex = new ThreadLocal<Integer>();
    private static final String[] decodedStrings;

    static {
        description = CustomCorrelationInterceptor.decodeString(CustomCorrelationInterceptor.toXorChars(""));
        interceptorName = CustomCorrelationInterceptor.decodeString(CustomCorrelationInterceptor.toXorChars(""));
        decodedStrings = new String[]{CustomCorrelationInterceptor.decodeString(CustomCorrelationInterceptor.toXorChars("")),
                                      CustomCorrelationInterceptor.decodeString(CustomCorrelationInterceptor.toXorChars("")),
                                      CustomCorrelationInterceptor.decodeString(CustomCorrelationInterceptor.toXorChars("")),
                                      CustomCorrelationInterceptor.decodeString(CustomCorrelationInterceptor.toXorChars("")),
                                      CustomCorrelationInterceptor.decodeString(CustomCorrelationInterceptor.toXorChars("")),
                                      CustomCorrelationInterceptor.decodeString(CustomCorrelationInterceptor.toXorChars("")),
                                      CustomCorrelationInterceptor.decodeString(CustomCorrelationInterceptor.toXorChars("")),
                                      CustomCorrelationInterceptor.decodeString(CustomCorrelationInterceptor.toXorChars("")),
                                      CustomCorrelationInterceptor.decodeString(CustomCorrelationInterceptor.toXorChars("")),
                                      CustomCorrelationInterceptor.decodeString(CustomCorrelationInterceptor.toXorChars("")),
                                      CustomCorrelationInterceptor.decodeString(CustomCorrelationInterceptor.toXorChars("")),
                                      CustomCorrelationInterceptor.decodeString(CustomCorrelationInterceptor.toXorChars(""))};
        logger = Logger.getLogger(CustomCorrelationInterceptor.decodeString(CustomCorrelationInterceptor.toXorChars("")));
        // Taken from the enum constant's ordinal, so the id follows the order of
        // FastInterceptorClassRegistry.Id.
        interceptorId = FastInterceptorClassRegistry.Id.CustomCorrelationOutgoingInterceptor.ordinal();
    }

    @Override
    public Object onMethodBegin(Object instance, String ignoredClassName, String ignoredMethodName, Object[] ignoredParams, int configIndex) {
        // Calls on the agent's instrumentation thread pass through untracked, and onMethodEnd
        // skips them the same way.
        if (ReflectionHelper.isInstrumentationThread()) {
            return null;
        }
        CustomCorrelationInterceptor.configIndex.set(configIndex);
        logger.debug(decodedStrings[11]);
        // The index is read back from the thread-local just set, so the base class receives the
        // same value that captureSnapshot looks up.
        return super.onMethodBegin(instance, ignoredClassName, ignoredMethodName, ignoredParams, CustomCorrelationInterceptor.configIndex.get());
    }

    @Override
    public void onMethodEnd(Object instance, Object returnValue, String ignoredClassName, String ignoredMethodName, Object[] params, Throwable thrownException, Object cookie, int ignoredPosition) {
        if (ReflectionHelper.isInstrumentationThread()) {
            return;
        }
        super.onMethodEnd(instance, returnValue, ignoredClassName, ignoredMethodName, params, thrownException, cookie, ignoredPosition);
    }

    @Override
    protected void captureSnapshot(Object instance, String className, String methodName, Object[] args, Throwable throwable, Object returnValue, TransactionContext currentContext) {
        // Both a context and a current call are required, since applyGathererData builds the
        // header from the current call's exit point type and name.
        if (null != currentContext && null != currentContext.getCurrentCall()) {
            // Depends on onMethodBegin having stored the index on this thread.
            MethodInterceptConfig config = TransactionServiceHolder.findService(configIndex.get());
            MethodInvocationDataGathererConfig gConfig = config.getGathererConfig();
            if (logger.isDebugEnabled()) {
                logger.debug(decodedStrings[0] + gConfig.getGathererType() + decodedStrings[1] + gConfig.getPosition());
                logger.debug(decodedStrings[0] + gConfig.getObjectDataTransformer().getTransformerType());
            }
            if (null != gConfig) {
                // The extracted object may be null, in which case applyGathererData returns false
                // without writing anything.
                Object dataObject = MethodDataGatherer.extractDataObject(instance, className, methodName, args, throwable, returnValue, gConfig);
                if (logger.isDebugEnabled()) {
                    logger.debug(decodedStrings[2] + dataObject);
                }
                // A null header argument makes applyGathererData build a fresh exit header from
                // the current call.
                this.applyGathererData(currentContext, config, dataObject, null);
            }
        }
    }

    /**
     * Returns true only once the header has been written. For example, with a configured class
     * name of java.util.HashMap, a LinkedHashMap object is rejected, because the check compares
     * getClass().getName() for equality rather than testing assignability. A configured validation
     * method that returns null or throws also rejects the object. An empty class name or
     * validation method skips that check.
     */
    public boolean applyGathererData(TransactionContext currentContext, MethodInterceptConfig service, Object correlationObject, String ignoredHeader) {
        if (null == correlationObject) {
            return false;
        }
        if (StringUtils.isNotEmpty(service.getMatchConfig().getClassName()) && !correlationObject.getClass().getName().equals(service.getMatchConfig().getClassName())) {
            if (logger.isDebugEnabled()) {
                logger.debug(decodedStrings[4] + service.getMatchConfig().getClassName() + decodedStrings[10] + correlationObject.getClass().getName());
            }
            return false;
        }
        if (StringUtils.isNotEmpty(service.getMatchConfig().getValidationMethod())) {
            try {
                // Invokes the configured validation method by reflection, through the target class
                // and method name from the match config; only a non-null result lets the header be
                // written.
                Object validationObject = ReflectionHelper.invokeStringMethod(correlationObject, service.getMatchConfig().getTargetClass(), service.getMatchConfig().getMethodName(), service.getMatchConfig().getValidationMethod());
                if (null == validationObject) {
                    logger.debug(decodedStrings[7]);
                    return false;
                }
            }
            catch (Exception e) {
                logger.warn(decodedStrings[9], e);
                return false;
            }
        }
        try {
            logger.debug(decodedStrings[6]);
            // A non-null header argument is used unchanged; otherwise a new exit header is made
            // from the current context, the current call's exit point type and its name.
            String exitHeader = null != ignoredHeader ? ignoredHeader : CorrelationHeaders.createExitHeader(currentContext, currentContext.getCurrentCall().getExitPointType(), currentContext.getCurrentCall().getName());
            // Writes the header into the correlation object by reflection, guided by the match
            // config.
            ReflectionHelper.setReflectedValue(correlationObject, service.getMatchConfig(), decodedStrings[5], exitHeader);
            if (logger.isDebugEnabled()) {
                logger.debug(decodedStrings[8] + correlationObject);
            }
            return true;
        }
        catch (Throwable e) {
            logger.warn(decodedStrings[3], e);
            return false;
        }
    }

    /**
     * Empty callback: attaching a gatherer has no effect here.
     */
    public void onGathererAttached(Object dataTarget, MethodInterceptConfig service) {
    }

    @Override
    protected ExitCallHandler createAdditionalInterceptor(Object ignoredInstance, String ignoredClassName, String ignoredMethodName, Object[] ignoredParams, Throwable ignoredThrown, Object ignoredReturnValue, TransactionContext3 ignoredTransaction, CallNode ignoredCall) {
        // No extra exit-call handler is created for these calls.
        return null;
    }

    @Override
    protected boolean isBeginHookEnabled() {
        return false;
    }

    @Override
    protected boolean isTimingEnabled() {
        return false;
    }

    /**
     * Capture is requested at entry and not at exit (see shouldCaptureOnEnd).
     */
    @Override
    protected boolean shouldCaptureOnBegin() {
        return true;
    }

    @Override
    protected boolean shouldCaptureOnEnd() {
        return false;
    }

    @Override
    protected void captureSnapshotWithCall(Object ignoredInstance, String ignoredClassName, String ignoredMethodName, Object[] ignoredParams, Throwable ignoredThrown, Object ignoredReturnValue, SnapshotExitCall ignoredCall) {
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.CUSTOM;
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    @Override
    public int getPriority() {
        return 6001;
    }

    @Override
    protected CallNode createInterceptorState(TransactionMonitorHandle ignoredCurrentTransaction, AbstractExitCallInterceptor ignoredInterceptor, Object ignoredInstance, String ignoredClassNameParam, String ignoredMethodNameParam, Object[] ignoredParams, int ignoredPosition2) {
        // No per-call state is created; null is returned for every call.
        return null;
    }

    // First step of the string literal decoding: a one-char literal gets an extra XOR
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 'q');
        }
        return chars;
    }

    // XORs every char with a five-char repeating key
    private static String decodeString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            char key;
            switch (index % 5) {
                case 0: {
                    key = 'r';
                    break;
                }
                case 1: {
                    key = 'a';
                    break;
                }
                case 2: {
                    key = '6';
                    break;
                }
                case 3: {
                    key = ':';
                    break;
                }
                default: {
                    key = 'q';
                }
            }
            // Each char is XORed with the key for its position mod 5, mutating the array passed
            // in.
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
