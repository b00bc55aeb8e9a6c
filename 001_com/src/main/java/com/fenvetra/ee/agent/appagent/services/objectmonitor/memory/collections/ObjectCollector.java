/*
 * Gathers objects passed to offer into a shared ReferenceHolder, keeps TrackedObject entries in a
 * locked queue that drain empties, and runs periodic and delayed tasks on a SliceProvider, all
 * started by the constructor. Each task is built with a reference to this collector and can reach
 * its private state only through the static accessors declared here. close cancels the two
 * periodic schedules, drops the holder and empties both lists, after which offer ignores input and
 * isIdle can report true.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.util.BoundedArrayList;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class ObjectCollector {
	/**
	 * Swapped atomically so other threads can replace or clear the current holder; close sets it
	 * to null.
	 */
	private final AtomicReference<ReferenceHolder> holder;

	private final List<ReferenceHolder> pending;
	private final CollectTask collectTask;
	private final PendingResult collectScheduler;
	private final ExpireTask expireTask;
	private final PendingResult expireScheduler;

	public ObjectCollector() {
		// Passes 30 for all four timing values, so the collect task gets 30 for both time
		// arguments, the expire task 35 and 30, the sweep task a delay of 1800 seconds and the
		// reset task 3600 seconds.
		this(30, 30, 30, 30, ConfigurationRegistry.getSliceProvider(), Logger.getLogger(strings[0]));
	}

	private static final int DEFAULT_CAPACITY = 30;
	private static final int DEFAULT_LIMIT = 30;
	private static final int DEFAULT_INTERVAL = 30;
	private static final int DEFAULT_TIMEOUT = 30;
	private final int capacity;
	private final int period;
	private final int sweepMinutes;
	private final int batchSize;
	private final LinkedList<TrackedObject> queue;

	public ObjectCollector(final int capacity, final int period, final int sweepMinutes, final int batchSize,
                           SliceProvider scheduler, final Logger logger) {
		boolean SHORT_TRACE = CaptureFlags.verbose;
		this.started = false;
		this.idle = false;
		this.draining = false;
		this.closed = false;
		this.attempts = 0;
		this.capacity = capacity;
		this.period = period;
		this.sweepMinutes = sweepMinutes;
		this.batchSize = batchSize;
		this.logger = logger;
		this.holder = new AtomicReference<ReferenceHolder>(new ReferenceHolder(this));
		// Receives 500 as the first argument of BoundedArrayList, together with two of the
		// prebuilt strings; it is locked whenever close clears it.
		this.pending = new BoundedArrayList<ReferenceHolder>(500, strings[1], strings[2]);
		this.collectTask = new CollectTask(this, null);
		// The same capacity value is passed for both time arguments, in seconds.
		this.collectScheduler = scheduler.getSlice(this.collectTask, this.capacity, this.capacity,
				AgentTimeUnit.SECONDS);
		// sweepMinutes is given in minutes and multiplied by 60 to match the seconds unit; with 30
		// this gives 1800.
		scheduler.getSliceSince(new SweepTask(this), this.sweepMinutes * 60, AgentTimeUnit.SECONDS);
		this.expireTask = new ExpireTask(this, null);
		// Starts five seconds later than the collect schedule, from 5 + capacity, and repeats
		// every period seconds.
		this.expireScheduler = scheduler.getSlice(this.expireTask, 5 + this.capacity, this.period,
				AgentTimeUnit.SECONDS);
		// Adds batchSize minutes to sweepMinutes before converting, so with the defaults of 30 and
		// 30 the delay is (30 + 30) * 60 = 3600 seconds.
		scheduler.getSliceSince(new ResetTask(this), (this.sweepMinutes + this.batchSize) * 60, AgentTimeUnit.SECONDS);
		this.queue = new LinkedList<TrackedObject>();
		if (SHORT_TRACE) {
			BciEngineState.stateFlag = !BciEngineState.stateFlag;
		}
	}

	/**
	 * Does nothing once closed; this check keeps callers from reaching the holder after close has
	 * set it to null.
	 */
	public void offer(final Object obj) {
		if (this.closed) {
			return;
		}
		this.holder.get().add(obj);
	}

	/**
	 * Copies and clears the queue under one lock, so an entry added concurrently lands either in
	 * this result or in the next drain, never in both; an empty queue yields a zero-length array.
	 */
	public TrackedObject[] drain() {
		synchronized (this.queue) {
			if (this.logger.isDebugEnabled()) {
				this.logger
				.debug(new Date() + strings[4] + this.queue.size() + strings[3]);
			}
			final TrackedObject[] result = this.queue.toArray(new TrackedObject[this.queue.size()]);
			this.queue.clear();
			return result;
		}
	}

	/**
	 * True only when the queue is empty and the idle flag is set; close sets that flag, so a
	 * closed collector always qualifies once its queue is cleared.
	 */
	public boolean isIdle() {
		synchronized (this.queue) {
			return this.queue.isEmpty() && this.idle;
		}
	}

	/**
	 * The holder is cleared first so new offers stop landing, then both schedules are cancelled
	 * with interruption allowed, and only at the end is closed set.
	 */
	public void close() {
		this.holder.set(null);
		synchronized (this.pending) {
			this.pending.clear();
		}
		this.collectScheduler.cancel(true);
		this.expireScheduler.cancel(true);
		synchronized (this.queue) {
			this.queue.clear();
		}
		this.idle = true;
		this.closed = true;
	}

	static boolean setDraining(final ObjectCollector collector, final boolean newDraining) {
		collector.draining = newDraining;
		return newDraining;
	}

	static boolean setStarted(final ObjectCollector collector, final boolean newStarted) {
		collector.started = newStarted;
		return newStarted;
	}

	static int getCapacity(final ObjectCollector collector) {
		return collector.capacity;
	}

	/**
	 * Pre-increment, so the first call returns 1.
	 */
	static int incrementAttempts(final ObjectCollector collector) {
		return ++collector.attempts;
	}

	static Logger getLogger(final ObjectCollector collector) {
		return collector.logger;
	}

	static int getBatchSize(final ObjectCollector collector) {
		return collector.batchSize;
	}

	static LinkedList getQueue(final ObjectCollector collector) {
		return collector.queue;
	}

	static boolean isDraining(final ObjectCollector collector) {
		return collector.draining;
	}

	static boolean setClosed(final ObjectCollector collector, final boolean newClosed) {
		collector.closed = newClosed;
		return newClosed;
	}

	static AtomicReference getHolder(final ObjectCollector collector) {
		return collector.holder;
	}

	static List getPending(final ObjectCollector collector) {
		return collector.pending;
	}

	static PendingResult getCollectScheduler(final ObjectCollector collector) {
		return collector.collectScheduler;
	}

	static boolean isStarted(final ObjectCollector collector) {
		return collector.started;
	}

	static boolean setIdle(final ObjectCollector collector, final boolean newIdle) {
		collector.idle = newIdle;
		return newIdle;
	}

	static PendingResult getExpireScheduler(final ObjectCollector collector) {
		return collector.expireScheduler;
	}

	/**
	 * These flags are volatile so that a write by one thread is seen by others that read them
	 * without a lock, including the static accessors above.
	 */
	private volatile boolean started;
	private volatile boolean idle;
	private volatile boolean draining;
	private volatile boolean closed;
	private final Logger logger;
	private volatile int attempts;
	/**
	 * Filled once by the static initializer: index 0 names the default logger, 1 and 2 go to
	 * BoundedArrayList, and 3 and 4 form the debug message in drain.
	 */
	private static final String[] strings;

	static {
		// Each of the five loops below XORs every character with a key picked by its index mod 5,
		// cycling through 114, 109, 36, 62 and 108, and then interns the result.
		final String[] s = new String[5];
		final char[] c = "".toCharArray();
		for (int length = c.length, i = 0; i < length; ++i) {
			final char c2 = c[i];
			int n=0;
			switch (i % 5) {
			case 0:
				n=114;
				break;
			case 1:
				n=109;
				break;
			case 2:
				n=36;
				break;
			case 3:
				n=62;
				break;
			case 4:
				n=108;
				break;
			default:
				break;
			}
			final int n2 = n;
			c[i] = (char)(c2 ^ n2);
		}
		s[0] = new String(c).intern();
		final char[] c3 = "".toCharArray();
		for (int length2 = c3.length, j = 0; j < length2; ++j) {
			final char c4 = c3[j];
			int n3=0;
			switch (j % 5) {
			case 0:
				n3=114;
				break;
			case 1:
				n3=109;
				break;
			case 2:
				n3=36;
				break;
			case 3:
				n3=62;
				break;
			case 4:
				n3=108;
				break;
			default:
				break;
			}
			final int n4 = n3;
			c3[j] = (char)(c4 ^ n4);
		}
		s[1] = new String(c3).intern();
		final char[] c5 = "".toCharArray();
		for (int length3 = c5.length, k = 0; k < length3; ++k) {
			final char c6 = c5[k];
			int n5=0;
			switch (k % 5) {
			case 0:
				n5=114;
				break;
			case 1:
				n5=109;
				break;
			case 2:
				n5=36;
				break;
			case 3:
				n5=62;
				break;
			case 4:
				n5=108;
				break;
			default:
				break;
			}
			final int n6 = n5;
			c5[k] = (char)(c6 ^ n6);
		}
		s[2] = new String(c5).intern();
		final char[] c7 = "".toCharArray();
		for (int length4 = c7.length, l = 0; l < length4; ++l) {
			final char c8 = c7[l];
			int n7=0;
			switch (l % 5) {
			case 0:
				n7=114;
				break;
			case 1:
				n7=109;
				break;
			case 2:
				n7=36;
				break;
			case 3:
				n7=62;
				break;
			case 4:
				n7=108;
				break;
			default:
				break;
			}
			final int n8 = n7;
			c7[l] = (char)(c8 ^ n8);
		}
		s[3] = new String(c7).intern();
		final char[] c9 = "".toCharArray();
		for (int length5 = c9.length, n9 = 0; n9 < length5; ++n9) {
			final char c10 = c9[n9];
			int n10=0;
			switch (n9 % 5) {
			case 0:
				n10=114;
				break;
			case 1:
				n10=109;
				break;
			case 2:
				n10=36;
				break;
			case 3:
				n10=62;
				break;
			case 4:
				n10=108;
				break;
			default:
				break;
			}
			final int n11 = n10;
			c9[n9] = (char)(c10 ^ n11);
		}
		s[4] = new String(c9).intern();
		strings = s;
	}
}
