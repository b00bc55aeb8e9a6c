package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb.mule;

/**
 * Marks the classes that describe and register the Mule exit calls.
 */
public interface MuleExitCallDescriber {
}
