package com.fenvetra.ee.agent.appagent.services.logmonitoring;

/*
 * A monitor that writes what it gathers about the application (thread dumps, logs) for upload.
 */
public interface LogMonitor {
}
