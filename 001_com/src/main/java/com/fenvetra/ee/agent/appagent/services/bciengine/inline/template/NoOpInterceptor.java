/*
 * Interceptor whose start and end callbacks do nothing. InterceptorRegistry caches one shared
 * instance for interceptor classes that failed to load, and getInterceptor turns that entry into
 * null.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.inline.template;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.IInlineInterceptor;

class NoOpInterceptor
implements IInlineInterceptor {
    NoOpInterceptor() {
    }

    @Override
    public void methodStart(Object invokedObject, String className, String methodName, Object[] paramValues, int index, Object state) {
    }

    @Override
    public void methodEnd(Object invokedObject, String className, String methodName, Object[] paramValues, Throwable thrown, Object returnValue, int index, Object state) {
    }
}
