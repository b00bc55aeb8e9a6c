package com.fenvetra.ee.agent.appagent.services.objectmonitor.operations;

/**
 * Describes the operations the controller can ask the object monitor (and the log monitor) to run.
 */
public class OperationInfo {
    public enum OperationType {
        UPLOAD_LOGS,
        DEEP_SIZE,
        OBJECT_CONTENT_SUMMARY,
        OBJECT_CONTENT_DUMP
    }
}
