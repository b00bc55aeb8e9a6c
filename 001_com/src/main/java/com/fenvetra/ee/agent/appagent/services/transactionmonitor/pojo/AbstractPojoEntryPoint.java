package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.apache.log4j.Logger;

public abstract class AbstractPojoEntryPoint extends AbstractTransactionInterceptor {

    final static Logger log2;
    public static boolean reentryFlag;

    static {
        final char[] x = "".toCharArray();
        final int l = x.length;
        for (int i = 0; i < l; i++) {
            x[i] ^= ("\\2\u0001iV").charAt(i % 5);
        }
        log2 = Logger.getLogger(new String(x).intern());
    }

    /**
     * Create the context for this pojo call.
     */
    @Override
    protected Toggleable createCallInfo(TransactionMonitorHandle transactionMonitorHandle, Object instance, String className,
                                        String methodName, Object[] methodArgs, int depth) {
        ExecutionContext context = (ExecutionContext) transactionMonitorHandle.getContextForClass(ExecutionContext.class);
        return context.init(instance, className, methodName, methodArgs);
    }

    @Override
    protected void onCallStarted(TransactionMonitorHandle transactionMonitorHandle, String transactionName, Toggleable callInfo) {
        PojoSnapshotRecorder.recordValue(transactionMonitorHandle.getRootHandler());
    }

    /**
     * Return true if the entry point transaction is already defined.
     */
    @Override
    protected boolean matchesEntryPoint(Object instance, String className, String methodName, Object[] methodArgs) {
        TransactionMonitorHandle handle = TransactionMonitorService8.getInstance().getHandle();
        if (handle.getTransactionName() != null || handle.getSnapshot() != null) {
            return true;
        }
        return false;
    }

    @Override
    public TransactionEntryPointType getEntryPointType() {
        return TransactionEntryPointType.POJO;
    }

    @Override
    public int getPriority() {
        return 9900;
    }

    /**
     * Create the call info extension.
     */
    @Override
    public Toggleable buildCallInfo(TransactionMonitorHandle transactionMonitorHandle, Object instance, String className, String methodName, Object[] methodArgs, boolean onEnter, int tier) {
        boolean flag = reentryFlag;
        Toggleable result = createCallInfo(transactionMonitorHandle, instance, className, methodName, methodArgs, tier);
        if (!onEnter) {
            onCallInfoCreated(result, transactionMonitorHandle, instance, className, methodName, methodArgs);
        }
        if (BciEngineState.flowFlag) reentryFlag = !flag;
        return result;
    }

}
