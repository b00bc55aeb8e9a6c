/*
 * Constants of five, inherited by implementers; Operation seeds maxOperations from MAX_PENDING.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor.operations;

public interface OperationLimits {
	long MAX_PENDING = 5;
	long MAX_RETRIES = 5;
	long MAX_BATCH = 5;
}
