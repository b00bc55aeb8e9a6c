/*
 * Adds retry bookkeeping to a placeholder Operation, which has no id or timing. It keeps volatile
 * ready and notified flags, counters for attempts and failures that only go up, and two limits set
 * from maxRetries. No setters for the limits are shown.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor.operations;

/**
 * An Operation that tracks readiness, notification, attempts and failures.
 */
public class  TrackedOperation extends Operation {
	public TrackedOperation(OperationInfo.OperationType type, long correlationId, int maxRetries) {
		super(type, correlationId);
		// The field initializers below run after super() and before this line, so their zeros do
		// not overwrite the limits.
		this.maxLimit = maxRetries;
		this.currentLimit = maxRetries;
	}

	/**
	 * Whether this operation is ready.
	 */
	private volatile boolean ready = false;
	
	/**
	 * Whether this operation has been notified.
	 */
	private volatile boolean notified = false;
	
	private int attempts = 0;
	private int maxLimit = 0;
	private int failures = 0;
	private int currentLimit = 0;
	
	
	public boolean isReady() {
		return this.ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}
	
	public boolean isNotified() {
		return this.notified;
	}
	
	public void setNotified(boolean notified) {
		this.notified = notified;
	}
	
	public int getAttempts() {
		return this.attempts;
	}
	
	/**
	 * Not volatile, unlike the flags, and nothing here compares it with a limit.
	 */
	public void incrementAttempts() {
		this.attempts++;
	}
	
	public int getFailures() {
		return this.failures;
	}
	
	public void incrementFailures() {
		this.failures++;
	}
	
	public int getMaxLimit() {
		return this.maxLimit;
	}
	
	public int getCurrentLimit() {
		return this.currentLimit;
	}

}
