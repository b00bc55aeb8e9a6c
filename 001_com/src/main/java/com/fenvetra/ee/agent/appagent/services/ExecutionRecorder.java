/*
 * Lifecycle listener contract for recording an execution, either from explicit fields or from a
 * method execution environment, each with a notification flag.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.LifecycleListener;

/**
 * Records execution events.
 */
interface ExecutionRecorder extends LifecycleListener {

    void record(boolean fireNotification, String eventName, String eventType, int execTimeInMillis, Class exceptionClass);

    void record(boolean fireNotification, MethodExecutionEnvironment transaction);
}
