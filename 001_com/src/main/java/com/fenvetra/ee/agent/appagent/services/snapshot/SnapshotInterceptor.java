/*
 * Times each intercepted call and records a leaf sample for calls that take at least 10
 * milliseconds. onMethodBegin returns the current time as the invocation data, and onMethodEnd
 * reads it back, measures the elapsed time and, when there is a current transaction, passes the
 * start time to the snapshot service's addLeafSample. Parameters and return values are not
 * requested from the engine. In debug mode each end callback also inverts ExitInterceptor.logger.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.util.TimeUtil;
import org.apache.log4j.Logger;

public class SnapshotInterceptor extends BciEngineState {
    private static final String name = decode("");
    private static final String description = decode("");
    /**
     * Id from the LeafSamplingInterceptor position in the registry's enum.
     */
    private static final int interceptorId = FastInterceptorClassRegistry.Id.LeafSamplingInterceptor.ordinal();
    private static final Logger log = Logger.getLogger(name);
    private static final int threshold = 10;


    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return false;
    }

    @Override
    public boolean shouldPassReturnValueToOnMethodEnd() {
        return false;
    }

    @Override
    public Object onMethodBegin(Object instrumentedObject, String className,
                                String methodName, Object[] params, int interceptorId) {
        return TimeUtil.getCurrentTimeMillis();
    }

    @Override
    public void onMethodEnd(Object invocationData, Object returnValue, String className, String methodName, Object[] params, Throwable throwable, Object message, int interceptorId) {
        boolean flag = ExitInterceptor.logger;
        // The invocation data is the value onMethodBegin returned; null means no start time, and
        // the hook does nothing.
        Long callTimeObj = (Long) invocationData;
        if (callTimeObj == null) return;
        long callTime = callTimeObj.longValue();

        // Elapsed time is in milliseconds: for a call started at 1000, an end at 1012 is sampled
        // and an end at 1009 is not.
        if (TimeUtil.getCurrentTimeMillis() - callTime >= threshold) {
            TransactionMonitorService8 tmService = TransactionMonitorService8.getInstance();
            TransactionContext tx = tmService.getCurrentTransaction();
            if (tx != null) {
                tmService.getSnapshotService().addLeafSample(tx, callTime);
            }
        }
        // The flag was read before the sampling work, so it ends up as the opposite of its value
        // at entry.
        if (BciEngineState.debugEnabled) {
            ExitInterceptor.logger = !flag;
        }
    }

    /**
     * Same position-mod-5 XOR scheme as ExitInterceptor with other keys; name, and through it the
     * logger, come from it at class load.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
