package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionKey;
import org.apache.log4j.Logger;

/**
 * The interceptor of an asynchronous hand-off (a task object given to another thread) while transactions are
 * monitored: it ties the current transaction's key to the task object, where the interceptor of the task's run
 * ({@link AsyncHandOffInterceptor}) finds it and continues the transaction on the running thread. With
 * monitoring off, {@link CustomAsyncExitInterceptor} stands in its place.
 */
public class StartInterceptor extends BciEngineState {
    private static final Logger logger = Logger.getLogger(StartInterceptor.class);
    private static final int interceptorId = FastInterceptorClassRegistry.Id.AsyncHandOffIdentificationInterceptor.ordinal();

    public StartInterceptor() {}

    @Override
    public Object onMethodBegin(Object instance, String clazz, String method, Object[] params, int transactionType) {
        if (instance == null || !instance.getClass().getName().equals(clazz)) {
            return null;
        }
        TransactionContext txn = TransactionMonitorService8.getInstance().getCurrentTransaction();
        TransactionKey key = txn == null ? null : txn.getKey();
        if (key == null) {
            return null;
        }
        TransactionMonitorService8.transactionHook.attachContext(instance, key);
        if (logger.isDebugEnabled()) {
            logger.debug(clazz + method + ' ' + key);
        }
        return null;
    }

    @Override
    public void onMethodEnd(Object instance, Object returnValue, String clazz, String method, Object[] params, Throwable thrown, Object state, int transactionType) {}

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return StartInterceptor.class.getName();
    }

    @Override
    public String getDescription() {
        return getName();
    }

    public int getPriority() {
        return 5000;
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }
}
