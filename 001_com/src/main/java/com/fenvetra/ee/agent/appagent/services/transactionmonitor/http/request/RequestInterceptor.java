/*
 * Marks the thread's current HTTP request as inspected after an intercepted request method returns
 * normally. The engine passes neither parameters nor the return value, and onMethodBegin does
 * nothing. onMethodEnd reaches the transaction context through the monitor service handle,
 * preferring the child handler over the root, and sets the inspection flag on that context's
 * request.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;

/**
 * Bound to the parameter methods of the request classes: once the application has read the request's parameters
 * (the container has parsed them), the agent may read them too, so the request of the thread's transaction is
 * marked as inspected.
 */
public class RequestInterceptor extends BciEngineState {

    /**
     * The class name serves as both the name and the description.
     */
    private static final String name = RequestInterceptor.class.getName();

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return false;
    }

    @Override
    public boolean shouldPassReturnValueToOnMethodEnd() {
        return false;
    }

    @Override
    public Object onMethodBegin(Object target, String className, String methodName, Object[] params, int interceptorContext) {
        return null;
    }

    @Override
    public void onMethodEnd(Object state, Object target, String className, String methodName, Object[] params,
            Throwable thrown, Object returnValue, int interceptorContext) {
        // A call that threw does not count as a completed read, so nothing is marked.
        if (thrown != null) {
            return;
        }
        TransactionMonitorHandle handle = TransactionMonitorService8.getInstance().getHandle();
        // The child handler wins when it is set, and the root handler is the fallback. If both are
        // null, or the context has no request, nothing is marked.
        TransactionContext context = handle.getChildHandler() != null ? handle.getChildHandler() : handle.getRootHandler();
        HttpRequestInfo2 request = context == null ? null : context.getHttpRequest();
        if (request != null) {
            request.setInspectionResult(true);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return name;
    }

    public int getInterceptorId() {
        // The id is the enum ordinal, so it changes if the constants of
        // FastInterceptorClassRegistry.Id are reordered.
        return FastInterceptorClassRegistry.Id.RequestInterceptor.ordinal();
    }
}
