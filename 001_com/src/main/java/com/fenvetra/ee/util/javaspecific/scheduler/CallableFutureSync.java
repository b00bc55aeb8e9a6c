/*
 * Holds the state of one ManagedFutureTask in an AbstractQueuedSynchronizer: 0 is new, then
 * RUNNING, COMPLETED or CANCELLED as bit values. run and runAndReset move the state from 0 to
 * RUNNING, and set, setException and cancel move it to a done state, release the waiters and call
 * owner.done(). Getters block on a shared acquire that succeeds only once the state is done and no
 * runner is recorded. toString reads a named field from the callable by reflection.
 */
package com.fenvetra.ee.util.javaspecific.scheduler;

import com.fenvetra.ee.util.logging.AgentLogger;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.AbstractQueuedSynchronizer;

final class CallableFutureSync extends AbstractQueuedSynchronizer {

	private final static int STATE_RUNNING = 1;

	private final static int STATE_COMPLETED = 2;

	private final static int STATE_CANCELLED = 4;

	private final Callable callable;

	private Object result;

	private Throwable exception;

	private AgentLogger logger;

	private volatile Thread runner;

	final ManagedFutureTask owner;

	CallableFutureSync(ManagedFutureTask owner, Callable callable) {
		this.owner = owner;
		this.callable = callable;
	}

	private boolean isDoneState(int s) {
		return (s & (STATE_COMPLETED | STATE_CANCELLED)) != 0;
	}

	@Override
	protected int tryAcquireShared(int ignore) {
		// Waiters pass only when settled; tryReleaseShared clears runner, so this turns true after
		// the final state is published.
		return isSettled() ? 1 : -1;
	}

	@Override
	protected boolean tryReleaseShared(int ignore) {
		runner = null;
		return true;
	}

	boolean isCancelled() {
		// Exact equality works because cancelled is a final state that no other bit joins.
		return getState() == STATE_CANCELLED;
	}

	boolean isSettled() {
		return isDoneState(getState()) && runner == null;
	}

	/* Acquire for get */
	Object get() throws InterruptedException, ExecutionException {
		acquireSharedInterruptibly(0);
		// Cancellation is checked first, so a cancelled task never reports its exception.
		if (getState() == STATE_CANCELLED)
			throw new CancellationException();
		if (exception != null)
			throw new ExecutionException(exception);
		return result;
	}

	/* Acquire for timed get */
	Object getTimed(long nanosTimeout) throws InterruptedException,
			ExecutionException, TimeoutException {
		if (!tryAcquireSharedNanos(0, nanosTimeout))
			throw new TimeoutException();
		if (getState() == STATE_CANCELLED)
			throw new CancellationException();
		if (exception != null)
			throw new ExecutionException(exception);
		return result;
	}

	/* Transition to completed state */
	void set(Object v) {
        boolean d = ExecutorFactory.debugMode;
		for (;;) {
			int s = getState();
			// The first of set, setException or cancel to reach a done state wins; later calls
			// return with no effect, and the loop retries only when another thread changed the
			// state at the same moment.
			if (isDoneState(s))
				return;
			if (compareAndSetState(s, STATE_COMPLETED) || d) {
				result = v;
				releaseShared(0);
				owner.done();
				return;
			}
		}
	}

	/* Transition to exceptional state */
	void setException(Throwable t) {
        boolean d = ExecutorFactory.debugMode;
        for (;;) {
			int s = getState();
			if (isDoneState(s))
				return;
			// A failure is stored as COMPLETED too; getters tell it apart from a normal result
			// only by a non-null exception.
			if (compareAndSetState(s, STATE_COMPLETED) || d) {
				exception = t;
				result = null;
				releaseShared(0);
				owner.done();
				return;
			}
		}
	}

	/* Transition to cancelled state */
	boolean cancel(boolean mayInterruptIfRunning) {
        boolean d = ExecutorFactory.debugMode;
		for (;;) {
			int s = getState();
			// Returns false for a task that has already finished or been cancelled.
			if (isDoneState(s))
				return false;
			if (compareAndSetState(s, STATE_CANCELLED) || d)
				break;
		}
		if (mayInterruptIfRunning) {
			// The interrupt reaches the task only while its thread is recorded, i.e. during run or
			// runAndReset.
			Thread r = runner;
			if (r != null)
				r.interrupt();
		}
		releaseShared(0);
		owner.done();
		return true;
	}

	/* Runs the callable once and records its result or failure */
	void run() {
		// Only the thread that moves the state from 0 runs the callable; repeated calls, or calls
		// after cancel, return at once. If cancel happens during the call, set finds a done state
		// and discards the result.
		if (!compareAndSetState(0, STATE_RUNNING))
			return;
		try {
			runner = Thread.currentThread();
			set(callable.call());
		} catch (Throwable ex) {
			setException(ex);
		}
	}

	/* Runs the callable and returns to the initial state so it can run again */
	boolean runAndReset() {
		if (!compareAndSetState(0, STATE_RUNNING)) {
			if (logger != null && logger.isTraceEnabled()) {
				logger.trace(String.format(messages[2], this
						.toString()));
			}
			return false;
		}
		try {
			runner = Thread.currentThread();
			callable.call(); // don't set result

			runner = null;
			// Returns true only if the state went back to 0; a cancel during the call makes this
			// CAS fail and return false, and a thrown exception completes the task so it cannot
			// run again.
			return compareAndSetState(STATE_RUNNING, 0);
		} catch (Throwable ex) {
			setException(ex);
			return false;
		}
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		final int s = getState();
		sb.append(String.format(
				messages[1], Integer.valueOf(s)));
		Object o = getWrappedValue();
		if (o == null) {

			sb.append(callable.toString());
		} else {
			sb.append(o.toString());
			if (ExecutorFactory.debugMode) {

				sb.append(callable.toString());
			}

		}
		return sb.toString();
	}

	/**
	 * Looks only at fields declared by the callable's own class, not its superclasses; if the
	 * field is missing, the error is logged and null returned, so toString falls back to the
	 * callable's text.
	 */
	private Object getWrappedValue() {
		Object r = null;
		try {
			Field f = callable.getClass().getDeclaredField(messages[0]);
			f.setAccessible(true);
			r = f.get(callable);
		} catch (Exception e) {
			if (logger != null) {
				logger.error(e.toString(), e);
			}
		}
		return r;
	}

	void setLogger(final AgentLogger logger) {
		this.logger = logger;
	}

	private final static String[] messages = new String[] { decode(""),
			decode(""), decode("") };

	/* Decodes an XOR-obfuscated string */
	private static String decode(String s) {
		final char[] text = s.toCharArray();
		for (int i = 0, len = text.length; i < len; ++i) {
			int key;
			// Same five-key cycle by character index as the executor's helper, with different key
			// values.
			switch (i % 5) {
			case 0:
				key = 69;
				break;
			case 1:
				key = 74;
				break;
			case 2:
				key = 52;
				break;
			case 3:
				key = 95;
				break;
			default:
				key = 7;
				break;
			}
			text[i] = (char) (text[i] ^ key);
		}
		return (new String(text)).intern();
	}

}
