package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import org.apache.log4j.Logger;

/**
 * Records an execution event (or the interception of a method) as the thread's event in the thread monitor;
 * with debug on in the agent error reporting settings the event is logged.
 */
class DefaultExecutionRecorder implements ExecutionRecorder {
    protected static final Logger log = Logger.getLogger(DefaultExecutionRecorder.class);
    protected final ThreadMonitorDelegate monitor;
    protected final LazyClassEntry settings;

    DefaultExecutionRecorder(ThreadMonitorDelegate monitor, LazyClassEntry settings) {
        this.monitor = monitor;
        this.settings = settings;
    }

    public void record(boolean fireNotification, String eventName, String eventType, int execTimeInMillis,
                       Class exceptionClass) {
        monitor.recordEvent(eventType, eventName, execTimeInMillis);
        if (settings.isDebug())
            log.debug(eventType + " " + eventName + " " + execTimeInMillis + (exceptionClass == null ? "" : " " + exceptionClass.getName()));
        if (fireNotification) notify(eventName, eventType, execTimeInMillis, exceptionClass);
        monitor.endEvent();
    }

    public void record(boolean fireNotification, MethodExecutionEnvironment transaction) {
        Throwable thrown = transaction.getThrownException();
        record(fireNotification, transaction.getMethodName(), transaction.safeGetClassName(), 0,
                thrown == null ? null : thrown.getClass());
    }

    /** Nothing to notify while reporting is off. */
    protected void notify(String eventName, String eventType, int execTimeInMillis, Class exceptionClass) {
    }

    public void onStart() {
        monitor.onStart();
    }

    public void onStop() {
        monitor.onStop();
    }
}
