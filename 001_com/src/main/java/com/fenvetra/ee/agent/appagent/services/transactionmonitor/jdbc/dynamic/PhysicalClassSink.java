package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.dynamic;

/**
 * Receives the class names of the physical (not wrapper) JDBC objects the interceptors see.
 */
public interface PhysicalClassSink {

    void onPhysicalClass(String className);
}
