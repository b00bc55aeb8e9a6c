/*
 * A do-nothing ExecutionRecorder: all four methods return at once, so a caller can keep calling it
 * without checking whether reporting is on.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

/**
 * The recorder in place while execution reporting is off: it records nothing.
 */
final class DisabledExecutionRecorder implements ExecutionRecorder {
    /**
     * The one shared instance; the private constructor prevents any other from being created.
     */
    static final DisabledExecutionRecorder INSTANCE = new DisabledExecutionRecorder();

    private DisabledExecutionRecorder() {
    }

    public void record(boolean fireNotification, String eventName, String eventType, int execTimeInMillis,
                       Class exceptionClass) {
    }

    public void record(boolean fireNotification, MethodExecutionEnvironment transaction) {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
