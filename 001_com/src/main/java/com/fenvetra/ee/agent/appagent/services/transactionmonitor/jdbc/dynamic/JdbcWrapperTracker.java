package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.dynamic;

/**
 * Tells apart, per thread, the JDBC calls of wrapper objects (which delegate to another intercepted call) from the
 * calls of the physical driver objects (in which no other intercepted call begins).
 */
public class JdbcWrapperTracker
{
	public enum Type { PHYSICAL, WRAPPER }

	// number of intercepted calls begun on the thread
	private final ThreadLocal<int[]> begun = new ThreadLocal<int[]>() {
		@Override
		protected int[] initialValue() {
			return new int[1];
		}
	};

	/** A call begins: its sequence number on this thread, handed back to {@link #end}. */
	public Integer begin() {
		return ++begun.get()[0];
	}

	/** The call of the given sequence number ends: physical when no other call began since it began. */
	public Type end(Integer state) {
		return state != null && state == begun.get()[0] ? Type.PHYSICAL : Type.WRAPPER;
	}
}
