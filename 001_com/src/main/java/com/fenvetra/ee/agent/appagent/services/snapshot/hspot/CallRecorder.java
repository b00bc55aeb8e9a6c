/*
 * Declares the callbacks for one method entry and one method exit, each taking class name, method
 * name and line number.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

public interface CallRecorder {
    void recordEntry(String className, String methodName, int lineNumber);

    void recordExit(String className, String methodName, int lineNumber);
}
