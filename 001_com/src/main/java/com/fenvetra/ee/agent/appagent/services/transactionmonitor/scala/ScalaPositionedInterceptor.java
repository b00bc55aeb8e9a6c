package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ActivityProducerCorrelationInterceptor;

/**
 * The producer side of an actor message: correlates the activity at the positioned argument, as the
 * activity interceptors do, unless Scala instrumentation is switched off on this thread.
 */
public class ScalaPositionedInterceptor extends ActivityProducerCorrelationInterceptor {
    @Override
    public Object onMethodBegin(Object instance, String className, String methodName, Object[] params, int id) {
        if (ScalaInstrumentationDisablingInterceptor.isActive()) {
            return null;
        }
        return super.onMethodBegin(instance, className, methodName, params, id);
    }

    @Override
    public void onMethodEnd(Object token, Object instance, String className, String methodName, Object[] params,
                            Throwable throwable, Object returnValue, int id) {
        if (ScalaInstrumentationDisablingInterceptor.isActive()) {
            return;
        }
        super.onMethodEnd(token, instance, className, methodName, params, throwable, returnValue, id);
    }
}
