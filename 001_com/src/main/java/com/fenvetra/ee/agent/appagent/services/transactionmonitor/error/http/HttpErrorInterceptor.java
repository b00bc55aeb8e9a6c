/*
 * Intercepts a call whose first argument is an Integer status, with an optional String message
 * second. The message is held in ApiOrder only while HttpErrorReporter reports the status. The
 * reporter's result becomes the state passed to the method end, where the reporter's reentrancy
 * guard is released.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.ApiOrder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpErrorReporter;
import org.apache.log4j.Logger;

/**
 * Bound to the response method that sends an error status with a message: reports the status as the status code
 * interceptor does, with the given message as the error's message.
 */
public class HttpErrorInterceptor extends BciEngineState {

    private static final String name = HttpErrorInterceptor.class.getName();
    private static final Logger logger = Logger.getLogger(name);

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        // Parameters are needed, because the status and the message are read from them.
        return true;
    }

    @Override
    public Object onMethodBegin(Object target, String className, String methodName, Object[] params, int interceptorContext) {
        // A call without an Integer first argument is not reported and gets null state.
        if (params == null || params.length == 0 || !(params[0] instanceof Integer)) {
            return null;
        }
        // A missing or non-String second argument leaves the message null.
        ApiOrder.setHeaderErrorMessage(params.length > 1 && params[1] instanceof String ? (String) params[1] : null);
        try {
            return HttpErrorReporter.reportError((Integer) params[0], logger, target);
        } finally {
            ApiOrder.setHeaderErrorMessage(null);
        }
    }

    @Override
    public void onMethodEnd(Object state, Object target, String className, String methodName, Object[] params,
            Throwable thrown, Object returnValue, int interceptorContext) {
        // Runs whether or not onMethodBegin reported, because shouldCallOnMethodEnd returns true.
        HttpErrorReporter.releaseReentrancyGuard();
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return name;
    }

    public int getInterceptorId() {
        return FastInterceptorClassRegistry.Id.HttpErrorInterceptor.ordinal();
    }
}
