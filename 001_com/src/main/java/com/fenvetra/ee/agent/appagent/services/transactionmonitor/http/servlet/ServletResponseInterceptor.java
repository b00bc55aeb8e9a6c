/*
 * Attaches the servlet response object to the thread's child transaction context when an
 * intercepted method is entered. Parameters are passed in so the second argument can be read.
 * onMethodEnd is turned off because all the work happens in onMethodBegin.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;

/**
 * Bound to the servlet's entry method taking the request and the response: the request transaction running on the
 * thread keeps the response when it has none yet.
 */
public class ServletResponseInterceptor extends BciEngineState {

    private static final String name = ServletResponseInterceptor.class.getName();

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return false;
    }

    @Override
    public Object onMethodBegin(Object target, String className, String methodName, Object[] params, int interceptorContext) {
        // The response is the second argument. Calls with fewer than two arguments, or with a null
        // response, are ignored.
        if (params == null || params.length < 2 || params[1] == null) {
            return null;
        }
        // Only the child handler is consulted; without a child context the response is not kept.
        TransactionContext context = TransactionMonitorService8.getInstance().getHandle().getChildHandler();
        // An existing response is never replaced, so the first response set on the context stays
        // for later intercepted calls.
        if (context != null && context.getResponse() == null) {
            context.setResponse(params[1]);
        }
        return null;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return name;
    }

    public int getInterceptorId() {
        return FastInterceptorClassRegistry.Id.ServletResponseInterceptor.ordinal();
    }
}
