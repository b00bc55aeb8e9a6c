package com.fenvetra.ee.agent.appagent.services.logmonitoring;

/*
 * Key of one thread in a stack-trace snapshot: its id and name, without keeping the thread alive.
 */
public class Flags {
	private final long threadId;
	private final String threadName;

	public Flags(Thread thread) {
		this.threadId = thread.getId();
		this.threadName = thread.getName();
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Flags && ((Flags) other).threadId == this.threadId;
	}

	@Override
	public int hashCode() {
		return (int) (this.threadId ^ (this.threadId >>> 32));
	}

	@Override
	public String toString() {
		return this.threadName + ' ' + this.threadId;
	}
}
