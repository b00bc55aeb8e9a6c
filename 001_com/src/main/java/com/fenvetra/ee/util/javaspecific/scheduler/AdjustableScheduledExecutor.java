/*
 * Runs delayed and periodic tasks on a BaseThreadPoolExecutor whose work queue is a
 * DelayTaskQueue. Every schedule, submit and execute call wraps its work in a DelayedTask with an
 * absolute trigger time from nanoTime() and passes it to enqueue. enqueue starts a core thread
 * when needed, applies the optional queue cap and adds the task to the queue directly. nanoTime()
 * uses a NanoTimeAdjuster once initTimeAdjuster has run and a run type was read from a property at
 * class load, and otherwise uses wall-clock milliseconds. shutdown() first clears or cancels
 * queued tasks according to the delayed and periodic flags.
 */
package com.fenvetra.ee.util.javaspecific.scheduler;

import com.fenvetra.ee.util.PropertyReader;
import com.fenvetra.ee.util.logging.AgentLogger;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

class AdjustableScheduledExecutor extends BaseThreadPoolExecutor implements
		ScheduledExecutorService {
	/**
	 * Property key read once in the static block; its value selects the run type for time
	 * adjusters.
	 */
	private static final String adjustPropertyKey = decode("");

	/**
	 * One counter shared by every instance in the class loader, handed out through
	 * getSequenceCounter.
	 */
	private static final AtomicLong sequenceCounter = new AtomicLong(0);

	private volatile boolean executePeriodicAfterShutdown;

	/**
	 * Zero, the default, means no cap; enqueue drops new tasks once the counted queue size reaches
	 * this value.
	 */
	private volatile int maxQueueSize;

	/**
	 * Stays null until initTimeAdjuster finds a run type, and nanoTime() falls back to the clock
	 * while it is null.
	 */
	private NanoTimeAdjuster timeAdjuster;

	/**
	 * Set only by the static block, and stays null unless the property equals SYNC or ASYNC,
	 * ignoring case.
	 */
	private static NanoTimeAdjuster.RunType runType;

	/**
	 * Captured at class load, so fallback times start near zero and are comparable across all
	 * instances.
	 */
	private static final long startMillis = System.currentTimeMillis();

	private volatile AgentLogger logger;

	final long nanoTime() {
		if (timeAdjuster == null) {
			// Millisecond resolution scaled to nanoseconds: 1500 ms after load gives
			// 1,500,000,000, and two calls within one millisecond return the same value.
			return (System.currentTimeMillis() - startMillis) * 1000000L;
		} else {
			return timeAdjuster.nanoTime();
		}
	}

	/**
	 * Returns the task, or null when the executor is shut down (after reject) or the queue is
	 * full; schedule methods cast this, so they return null in those cases.
	 */
	private Runnable enqueue(final Runnable task) {
		if (this.isShutdown()) {
			reject(task);
			return null;
		}
		// Tasks go straight into the queue rather than through the base execute path, so a core
		// thread must be started here or nothing would take them.
		if (getPoolSize() < getCorePoolSize())
			startCoreThread();
		final BlockingQueue<Runnable> queue = super.getQueue();
		// A DelayTaskQueue reports its own active count; other queues use size(). With
		// maxQueueSize 100 and a count of 100, the task is dropped and null returned, logged only
		// at debug level.
		final int qSize = queue instanceof DelayTaskQueue ? ((DelayTaskQueue) queue)
				.getActiveCount()
				: queue.size();
		if (maxQueueSize != 0 && maxQueueSize <= qSize) {
			if (this.logger != null && logger.isDebugEnabled()) {
				logger.debug(String.format(
						messages[0], task,
						queue, Integer.valueOf(qSize), Integer.valueOf(maxQueueSize)));
			}
			return null;
		}
		if (this.logger != null && logger.isTraceEnabled()) {
			logger.trace(String.format(messages[1], task, queue));
		}
		queue.add(task);
		return task;
	}

	/* Drops or cancels queued tasks that must not run after shutdown */
	private void cancelPendingTasks() {
		boolean d = ExecutorFactory.debugMode;
		boolean b = getExecuteDelayedAfterShutdown();
		boolean p = getExecutePeriodicAfterShutdown();
		// With both flags off, the whole queue is cleared, including entries that are not
		// DelayedTask.
		if (!b && !p) {
			super.getQueue().clear();
			if (!d)
				return;
		}
		if (b || p) {
			Object[] pendingTasks = super.getQueue().toArray();
			for (int i = 0, len = pendingTasks.length; i < len; ++i) {
				Object o = pendingTasks[i];
				if (o instanceof DelayedTask) {
					DelayedTask stask = (DelayedTask) o;
					// Periodic tasks are kept only if periodic execution is allowed, one-shot
					// tasks only if delayed execution is allowed; the others are cancelled without
					// interrupting.
					if (stask.isPeriodic() ? !p : !b)
						stask.cancel(false);
				}
				if (d)
					break;
			}
			// Runs after the cancels so the cancelled entries can be taken out of the queue.
			purge();
		}
	}

	@Override
	public boolean remove2(Runnable task) {
		// Only DelayedTask entries are removed; any other Runnable returns false and leaves the
		// queue untouched.
		if (task instanceof DelayedTask) {
			BlockingQueue<Runnable> q = this.getQueue();
			return q.remove(task);
		}
		return false;
	}

	/**
	 * All four constructors pass the same maximum pool size and zero keep-alive and give each
	 * executor its own new DelayTaskQueue.
	 */
	public AdjustableScheduledExecutor(int corePoolSize) {
		super(corePoolSize, Integer.MAX_VALUE, 0, TimeUnit.NANOSECONDS,
				new DelayTaskQueue());
	}

	public AdjustableScheduledExecutor(int corePoolSize, ThreadFactory factory) {
		super(corePoolSize, Integer.MAX_VALUE, 0, TimeUnit.NANOSECONDS,
				new DelayTaskQueue(), factory);
	}

	public AdjustableScheduledExecutor(int corePoolSize,
			RejectedExecutionHandler handler) {
		super(corePoolSize, Integer.MAX_VALUE, 0, TimeUnit.NANOSECONDS,
				new DelayTaskQueue(), handler);
	}

	public AdjustableScheduledExecutor(int corePoolSize,
			ThreadFactory threadFactory, RejectedExecutionHandler handler) {
		super(corePoolSize, Integer.MAX_VALUE, 0, TimeUnit.NANOSECONDS,
				new DelayTaskQueue(), threadFactory, handler);
	}

	public ScheduledFuture<?> schedule(Runnable command, long delay,
			TimeUnit unit) {
		if (command == null || unit == null)
			throw new NullPointerException();
		// A negative delay is not clamped here, so the trigger time falls before now; 2 seconds at
		// nanoTime 5,000,000,000 gives 7,000,000,000.
		long triggerTime = nanoTime() + unit.toNanos(delay);
		DelayedTask<?> t = new DelayedTask<Void>(this, command, null,
				triggerTime);
		t.setLogger(this.logger);
		return (ScheduledFuture<?>) enqueue(t);
	}

	public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay,
			TimeUnit unit) {
		if (callable == null || unit == null)
			throw new NullPointerException();
		if (delay < 0)
			delay = 0;
		long triggerTime = nanoTime() + unit.toNanos(delay);
		DelayedTask<V> t = new DelayedTask<V>(this, callable, triggerTime);
		t.setLogger(this.logger);
		return (ScheduledFuture<V>) enqueue(t);
	}

	public ScheduledFuture<?> scheduleAtFixedRate(Runnable command,
			long initialDelay, long period, TimeUnit unit) {
		if (command == null || unit == null)
			throw new NullPointerException();
		if (period <= 0)
			throw new IllegalArgumentException();
		if (initialDelay < 0)
			initialDelay = 0;
		long triggerTime = nanoTime() + unit.toNanos(initialDelay);
		// A positive period marks a fixed-rate task.
		DelayedTask<Void> t = new DelayedTask<Void>(this, command, null,
				triggerTime, unit.toNanos(period));
		t.setLogger(this.logger);
		return (ScheduledFuture<?>) enqueue(t);
	}

	public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command,
			long initialDelay, long delay, TimeUnit unit) {
		if (command == null || unit == null)
			throw new NullPointerException();
		if (delay <= 0)
			throw new IllegalArgumentException();
		if (initialDelay < 0)
			initialDelay = 0;
		long triggerTime = nanoTime() + unit.toNanos(initialDelay);
		// The delay is passed negated, e.g. 3 seconds becomes -3,000,000,000, so the sign of this
		// argument separates fixed-delay tasks from fixed-rate ones.
		DelayedTask<Void> t = new DelayedTask<Void>(this, command, null,
				triggerTime, unit.toNanos(-delay));
		t.setLogger(this.logger);
		return (ScheduledFuture<?>) enqueue(t);
	}

	@Override
	public void execute(Runnable command) {
		if (command == null)
			throw new NullPointerException();
		// Goes through the zero-delay schedule path, so a task dropped by a full queue is lost
		// without an exception.
		schedule(command, 0, TimeUnit.NANOSECONDS);
	}

	@Override
	public Future<?> submit(Runnable task) {
		return schedule(task, 0, TimeUnit.NANOSECONDS);
	}

	@Override
	public <T> Future<T> submit(Runnable task, T result) {
		return schedule(Executors.callable(task, result), 0,
				TimeUnit.NANOSECONDS);
	}

	@Override
	public <T> Future<T> submit(Callable<T> task) {
		return schedule(task, 0, TimeUnit.NANOSECONDS);
	}

	public void setExecutePeriodicAfterShutdown(
			boolean executePeriodicAfterShutdown) {
		this.executePeriodicAfterShutdown = executePeriodicAfterShutdown;
		// Turning the flag off after shutdown cancels matching tasks at once; turning it on later
		// does not bring cancelled tasks back.
		if (!executePeriodicAfterShutdown && isShutdown()) {
			cancelPendingTasks();
		}
	}

	public boolean getExecutePeriodicAfterShutdown() {
		return executePeriodicAfterShutdown;
	}

	public void setExecuteDelayedAfterShutdown(boolean executeAfterShutdown) {
		this.executeDelayedAfterShutdown = executeAfterShutdown;
		if (!executeAfterShutdown && isShutdown()) {
			cancelPendingTasks();
		}
	}

	public boolean getExecuteDelayedAfterShutdown() {
		return executeDelayedAfterShutdown;
	}

	@Override
	public void shutdown() {
		// Must run before super.shutdown(), while the queued tasks are still in place, so the
		// flags decide what survives.
		cancelPendingTasks();
		super.shutdown();
	}

	@Override
	public List<Runnable> shutdownNow() {
		return super.shutdownNow();
	}

	@Override
	public BlockingQueue<Runnable> getQueue() {
		return super.getQueue();
	}

	/**
	 * Writes one info message listing every queued entry, or a separate message when the queue is
	 * empty.
	 */
	public void logQueue(AgentLogger logger) {
		boolean d = ExecutorFactory.debugMode;
		final BlockingQueue<Runnable> queue = getQueue();
		if (queue != null) {
			final StringBuilder sb = new StringBuilder();
			sb.append(String.format(
					messages[5], this
							.toString()));
			boolean g = false;
			for (final Runnable r : queue) {
				g = true;
				sb.append(String
						.format(messages[4], r
								.toString()));
				if (d) {
					break;
				}
			}
			if (g) {
				logger.info(sb.toString());
				if (d) {
					logger.info(String.format(
							messages[2],
							this.toString()));
				}
			} else {
				logger.info(String.format(messages[2],
						this.toString()));
			}
			if (!d) {
				return;
			}
		}
		logger.info(String.format(messages[3], this
				.toString()));
	}

	@Override
	public void setLogger(AgentLogger logger) {
		this.logger = logger;
		// Tasks already scheduled keep the logger they were given in their schedule call; only the
		// queue, the adjuster and later tasks see the new one.
		if (super.workQueue instanceof DelayTaskQueue) {
			((DelayTaskQueue) super.workQueue).setLogger(logger);
		}
		if (timeAdjuster != null) {
			timeAdjuster.setLogger(logger);
		}
	}

	void setMaxQueueSize(int maxQueueSize) {
		this.maxQueueSize = maxQueueSize;
	}

	/**
	 * Each call builds a new adjuster. Calling it before or after setLogger works, since both
	 * paths hand the current logger to the adjuster.
	 */
	void initTimeAdjuster() {
		if (AdjustableScheduledExecutor.runType != null) {
			this.timeAdjuster = new NanoTimeAdjuster(
					AdjustableScheduledExecutor.runType);
			this.timeAdjuster.setLogger(this.logger);
		}
	}

	static AtomicLong getSequenceCounter() {
		return sequenceCounter;
	}

	/* Gives other scheduler classes the base class queue of an executor */
	static BlockingQueue getQueueOf(AdjustableScheduledExecutor executor) {
		return executor.getSuperQueue();
	}

	private BlockingQueue getSuperQueue() {
		return super.getQueue();
	}

	/* Decodes an XOR-obfuscated string */
	private static String decode(String text) {
		final char[] chars = text.toCharArray();
		for (int i = 0, len = chars.length; i < len; ++i) {
			int key;
			// The key cycles over five values by character index, and the result is interned.
			switch (i % 5) {
			case 0:
				key = 127;
				break;
			case 1:
				key = 67;
				break;
			case 2:
				key = 79;
				break;
			case 3:
				key = 13;
				break;
			default:
				key = 8;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return (new String(chars)).intern();
	}

	static {
		// Runs once per class load; a missing or unmatched value leaves runType null, so no
		// instance ever gets an adjuster.
		String prop = PropertyReader.getProperty(adjustPropertyKey);
		if (prop != null) {
			if (prop.equalsIgnoreCase(NanoTimeAdjuster.RunType.SYNC.name())) {
				AdjustableScheduledExecutor.runType = NanoTimeAdjuster.RunType.SYNC;
			} else if (prop
					.equalsIgnoreCase(NanoTimeAdjuster.RunType.ASYNC.name())) {
				AdjustableScheduledExecutor.runType = NanoTimeAdjuster.RunType.ASYNC;
			}

		}

	}

	/**
	 * Defaults to true, whereas the periodic flag defaults to false, so by default only one-shot
	 * delayed tasks outlast shutdown.
	 */
	private volatile boolean executeDelayedAfterShutdown = true;

	/**
	 * Declared after the static block, which is fine because that block uses only
	 * adjustPropertyKey, which is declared earlier.
	 */
	private static final String[] messages = new String[] {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("") };

}
