package com.fenvetra.ee.agent.appagent.services;

/**
 * The recorder once reporting is on: events recorded with fireNotification are reported (logged as warnings).
 */
class ReportingExecutionRecorder extends DefaultExecutionRecorder {
    ReportingExecutionRecorder(ThreadMonitorDelegate monitor, LazyClassEntry settings) {
        super(monitor, settings);
    }

    protected void notify(String eventName, String eventType, int execTimeInMillis, Class exceptionClass) {
        log.warn(eventType + " " + eventName + " " + execTimeInMillis + (exceptionClass == null ? "" : " " + exceptionClass.getName()));
    }
}
