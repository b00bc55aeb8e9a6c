/*
 * Adapts the argument-list callbacks of a fast interceptor to the environment-based ones of the
 * classic interceptor, so the same object can be driven either way. The state returned from the
 * begin callback travels as the environment attachment to the end callback. Defaults do nothing
 * and return null state.
 */
package com.fenvetra.ee.agent.appagent.entrypoint.bciengine;

/**
 * Fast interceptor: called by {@link FastMethodInterceptorDelegator} through its id in
 * {@link FastInterceptorClassRegistry}, without an environment object.
 */
public abstract class AFastMethodInterceptor extends AMethodInterceptor {

    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int transformationId) {
        return null;
    }

    public void onMethodEnd(Object state, Object invokedObject, String className, String methodName, Object[] params,
            Throwable thrown, Object returnValue, int transformationId) {
    }

    public abstract int getInterceptorId();

    public abstract String getDescription();

    /**
     * The defaults ask for the end callback, the parameters and the return value, and keep the
     * re-entry check.
     */
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    public boolean shouldPassReturnValueToOnMethodEnd() {
        return true;
    }

    public boolean skipReentrantCheck() {
        return false;
    }

    /**
     * Stores the returned state on the environment so that onMethodEnd below can hand it back.
     */
    public void onMethodBegin(MethodExecutionEnvironment env) {
        env.setAttachment(onMethodBegin(env.getInvokedObject(), env.getClassName(), env.getMethodName(),
                env.getParamValues(), getTransformationId()));
    }

    public void onMethodEnd(MethodExecutionEnvironment env) {
        onMethodEnd(env.getAttachment(), env.getInvokedObject(), env.getClassName(), env.getMethodName(),
                env.getParamValues(), env.getThrownException(), env.getReturnValue(), getTransformationId());
    }
}
