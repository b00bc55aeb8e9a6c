/*
 * Records a custom activity on the current transaction for an instrumented method call, using the
 * probe registered under the engine's interceptor id. Both engine hooks look up that probe's
 * config and pass it to dispatchMethodEvent. That method applies the static disabled switch, the
 * probe's primary filter strategy and the begin-or-end choice, then hands the call to
 * CustomActivityTracker. The hook flags ask the engine to pass parameters, call the end hook and
 * pass the return value, so the end side has the data it captures. Failures in either hook are
 * logged and swallowed, so the instrumented method keeps running.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import org.apache.log4j.Logger;

public class ActivityProducerCorrelationInterceptor extends BciEngineState {
    /**
     * Log messages filled in once by the static block below; each call site uses a fixed index, so
     * a new message needs a larger array and a new slot there.
     */
    private static final String[] strings = new String[4];
    static {
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
    }

    private static final Logger log = Logger.getLogger(
            decode(toChars("")));
    public static final String description = decode(toChars(""));

    public static final String name = decode(toChars(""));
    /**
     * Process-wide switch read on every intercepted call; volatile, so a change made on another
     * thread is seen by the next call without locking.
     */
    public static volatile boolean disabled = false;
    /**
     * Per-instance wrapper over the class logger, handed to trackCustomActivity so the tracker
     * writes through this interceptor's logger.
     */
    private LoggerAdapter delegateLogger = new LoggerAdapter(ActivityProducerCorrelationInterceptor.log);

    /**
     * Returns null as the context token; onMethodEnd never reads its token and finds the config
     * again by interceptorId. Catching Throwable keeps any probe fault out of the instrumented
     * application method.
     */
    @Override
    public Object onMethodBegin(Object objectToInstrument, String className, String methodName, Object[] params, int interceptorId) {
        try {
            TransactionDefinitionConfig config = CustomActivityTracker.findActivityProbe(interceptorId);
            dispatchMethodEvent(config, objectToInstrument, className, methodName, params, null, null, interceptorId, false);
        } catch (Throwable t) {
            log.error(strings[0], t);
        }
        
        return null;
    }

    /**
     * Shared by both hooks: methodEnd tells which side called, and throwable and returnValue are
     * null on the begin side. Checked exceptions go up to the hooks, which log them.
     */
    protected void dispatchMethodEvent(TransactionDefinitionConfig config, Object objectToInstrument, String className, String methodName, Object[] params, Throwable throwable, Object returnValue, int interceptorId, boolean methodEnd)
            throws AgentException, ClassNotFoundException {
        if ((disabled) || (CustomActivityTracker.isEnabled())) {
            return;
        }

        // Read once, so the level is not checked again for each debug statement below.
        boolean debugLoggingEnabled = log.isDebugEnabled();
        // The primary strategy filters on both sides; a call that fails it is dropped before any
        // transaction lookup.
        boolean satisfiesFilterProperties = CustomActivityTracker.passesActivityFilters(config.getPrimaryStrategy(), objectToInstrument, className, methodName, params, null, null);

        if (!satisfiesFilterProperties) {
            if (debugLoggingEnabled) {
                log.debug(strings[1] + className + "" + methodName);
            }
            return;
        }

        // Each probe fires on one side only: with captureReturn true only the end call passes,
        // which carries returnValue and throwable; with it false only the begin call passes.
        // Example: captureReturn=false and methodEnd=true gives (false && true) || (true && false)
        // = false, so the end event is ignored.
        if (((config.getCaptureReturn()) && (methodEnd))
                || ((!(config.getCaptureReturn())) && (!(methodEnd)))) {
            // Activity is attached only when getCurrentTransaction returns a transaction;
            // otherwise nothing is tracked.
            TransactionContext txn = TransactionMonitorService8.getInstance().getCurrentTransaction();

            if (null != txn) {
                // The tracker gets the fallback strategy, not the primary one used for filtering
                // above.
                CustomActivityTracker.trackCustomActivity(config.getFallbackStrategy(), txn, config, objectToInstrument, className, methodName, params, throwable, returnValue, interceptorId, this.delegateLogger);
                if (TransactionDefinitionConfig.instanceCount == 0) {
                    return;
                }
            }
            // The debug line is logged with a new Exception, so the log shows the stack of the
            // call that reached this point.
            if (debugLoggingEnabled) {
                log.debug(strings[3], new Exception(strings[2]));
            }
        }
    }

    /**
     * Mirrors onMethodBegin but passes the thrown exception and the return value through with
     * methodEnd=true; errors are logged with the same message and swallowed.
     */
    @Override
    public void onMethodEnd(Object contextToken, Object objectToInstrument, String className, String methodName, Object[] params, Throwable throwable, Object returnValue, int interceptorId) {
        try
        {
            TransactionDefinitionConfig config = CustomActivityTracker.findActivityProbe(interceptorId);
            dispatchMethodEvent(config, objectToInstrument, className, methodName, params, throwable, returnValue, interceptorId, true);
        }
        catch (Throwable t)
        {
            log.error(strings[0], t);
        }
        
    }

    /**
     * Looked up from FastInterceptorClassRegistry on each call rather than stored in a field.
     */
    public int getInterceptorId() {
        return FastInterceptorClassRegistry.getActivityProducerInProcessCorrelationInterceptorId();
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Together with the next two overrides, makes the engine pass params to the begin hook, call
     * the end hook and pass it the return value; dispatchMethodEvent needs all three for filtering
     * and end-side capture.
     */
    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    @Override
    public boolean shouldPassReturnValueToOnMethodEnd()
    {
        return true;
    }

    public int getPriority()
    {
        return 5000;
    }

    /**
     * A one-character input is XORed with a constant; input of any other length is returned
     * unchanged for decode.
     */
    private static char[] toChars(String str){
        char[] source = str.toCharArray();
        if (source.length == 1){
            source[0] = ((char)(source[0] ^ 'C'));
        }
        return source;
    }

    // Reverses the rotating XOR applied to the string constants.
    private static String decode(char[] source) {
        for (int i = 0; i < source.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 67;
                    break;
            }
            source[i] = (char) (source[i] ^ key);
        }
        return new String(source).intern();
    }
}
