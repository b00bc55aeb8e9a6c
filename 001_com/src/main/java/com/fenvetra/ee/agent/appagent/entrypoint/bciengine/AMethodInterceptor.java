package com.fenvetra.ee.agent.appagent.entrypoint.bciengine;

/**
 * Classic interceptor: called by {@link MethodInterceptorDelegator} with a {@link MethodExecutionEnvironment}.
 * Loaded from the boot class path.
 */
public abstract class AMethodInterceptor {

    private int transformationId;

    public abstract void onMethodBegin(MethodExecutionEnvironment env);

    public abstract void onMethodEnd(MethodExecutionEnvironment env);

    public abstract String getName();

    public int getTransformationId() {
        return transformationId;
    }

    public void setTransformationId(int transformationId) {
        this.transformationId = transformationId;
    }
}
