package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractInterceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.template.InterceptorRegistry;

/**
 * Base of the socket output-stream write interceptors: the work is done by the inlined context,
 * so the callbacks do nothing and every method of a matched class applies.
 */
public abstract class SocketWriteInterceptorBase extends AbstractInterceptor {
    @Override
    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int id) {
        return null;
    }

    @Override
    public void onMethodEnd(Object state, Object invokedObject, String className, String methodName, Object[] params, Throwable thrown, Object returnValue, int id) {
    }

    public boolean isApplicable(int modifiers, int options, long start, long end, String className, String methodName, String signature) {
        return true;
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return !InterceptorRegistry.getInstance().isEnabled();
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    public abstract String getDescription();
}
