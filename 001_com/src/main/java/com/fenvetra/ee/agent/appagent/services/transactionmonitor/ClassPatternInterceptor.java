/*
 * Logs calls matched by ClassPatternRegistrar's patterns. On every call, onMethodBegin looks up
 * the registrar through the service's constants holder; while it exists and is enabled, it logs
 * the call description and a stack dump of the current thread. A per-instance counter caps the
 * logged calls at the registrar's rule count and is never reset.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.ThreadUtils;
import org.apache.log4j.Logger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Bound by {@link ClassPatternRegistrar} to each configured class/method pattern: while the registrar is enabled,
 * logs each call with its thread and stack, at most as many times as the registrar's configured limit.
 */
public class ClassPatternInterceptor extends BciEngineState {
    private static final Logger LOG = Logger.getLogger(ClassPatternInterceptor.class.getName());
    private final AtomicInteger reported = new AtomicInteger();

    public int getInterceptorId() {
        return FastInterceptorClassRegistry.getDumpStackInterceptorId();
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        // Parameters are needed so the logged call description can include the arguments.
        return true;
    }

    @Override
    public Object onMethodBegin(Object invokedObj, String className, String methodName, Object[] params, int stateId) {
        ClassPatternRegistrar registrar = TransactionMonitorService8.getConstantsHolder().getClassPatternRegistrar();
        // The counter advances only after the registrar is found and enabled. With a rule count of
        // 3, the fourth call sees 4 > 3 and logs nothing.
        if (registrar == null || !registrar.isEnabled() || reported.incrementAndGet() > registrar.getRuleCount()) {
            return null;
        }
        LOG.info(MethodExecutionEnvironment.toString(invokedObj, className, methodName, params));
        LOG.info(ThreadUtils.getStackDump(Thread.currentThread()));
        return null;
    }

    @Override
    public String getName() {
        return ClassPatternInterceptor.class.getName();
    }

    public String getDescription() {
        return ClassPatternInterceptor.class.getSimpleName();
    }
}
