/*
 * Seven kinds of application diagnostic data, from errors to thread tasks.
 */
package com.fenvetra.ee.controller.api.constants;

public enum ApplicationDiagnosticDataType
{
    ERROR,
    SERVICE_ENDPOINT,
    STACK_TRACE,
    TRACKED_OBJECT,
    MEMORY,
    COLLECTIONS,
    THREAD_TASK;
}
