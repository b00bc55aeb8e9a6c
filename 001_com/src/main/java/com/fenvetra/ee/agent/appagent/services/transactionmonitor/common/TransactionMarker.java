package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * Marker interface.
 */
public interface TransactionMarker {
}
