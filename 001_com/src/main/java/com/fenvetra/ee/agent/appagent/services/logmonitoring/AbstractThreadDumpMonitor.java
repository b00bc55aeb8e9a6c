/*
 * Separates taking dumps from logging them. start schedules a ScheduledTaskRunner for this monitor
 * at once and then every intervalCount seconds. It also schedules a QueueDrainTask that begins one
 * interval later at the same rate. setThreads puts snapshots into a concurrent queue, and
 * processSnapshot renders one through report into a string and writes it as a single info entry.
 * The stopped flag gates both queueing and restarts, and the static accessors hand the shared
 * state to the package's runner and drain task.
 */
package com.fenvetra.ee.agent.appagent.services.logmonitoring;

import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.management.ThreadInfo;
import java.util.concurrent.ConcurrentLinkedQueue;

/*
 * Takes a series of thread dumps, a few seconds apart and at most a batch of them per start, and
 * writes each one to the monitor's logger from a separate drain task.
 */
public abstract class AbstractThreadDumpMonitor implements LogMonitor {
	private final AgentLogger logger;
	private final String threadType;
	private final String name;
	private final String ruleTag;
	private final String componentType;
	private final String statementSuffix;
	private final ConcurrentLinkedQueue<ThreadSnapshot> snapshotQueue = new ConcurrentLinkedQueue<ThreadSnapshot>();
	/**
	 * The batch size is read once, when the monitor is built, so later changes to
	 * ThreadMonitorConfig.batchSize don't affect this monitor.
	 */
	private final SampleCounter sampleCounter = new SampleCounter(ThreadMonitorConfig.batchSize);
	/**
	 * Starts out true, so the first start goes ahead and setThreads drops snapshots until then.
	 */
	private volatile boolean stopped = true;
	private final boolean suspended;
	/**
	 * Handles of the two scheduled tasks, kept so that stop can cancel them.
	 */
	private PendingResult samplerTask;
	private PendingResult drainTask;

	protected AbstractThreadDumpMonitor(AgentLogger logger, String threadType, String name, String ruleTag,
			String componentType, String statementSuffix) {
		this(logger, threadType, name, ruleTag, componentType, statementSuffix, false);
	}

	protected AbstractThreadDumpMonitor(AgentLogger logger, String threadType, String name, String ruleTag,
			String componentType, String statementSuffix, boolean suspended) {
		this.logger = logger;
		this.threadType = threadType;
		this.name = name;
		this.ruleTag = ruleTag;
		this.componentType = componentType;
		this.statementSuffix = statementSuffix;
		this.suspended = suspended;
	}

	// Takes one dump and hands it over with setThreads
	public abstract void queryThreads();

	protected abstract void report(ThreadInfo[] threadInfos, PrintWriter log);

	protected void setThreads(ThreadSnapshot snapshot) {
		// A snapshot that arrives after stop is discarded, so nothing is queued while stopped.
		if (!this.stopped) {
			this.snapshotQueue.offer(snapshot);
		}
	}

	void processSnapshot(ThreadSnapshot snapshot) {
		StringWriter out = new StringWriter();
		PrintWriter log = new PrintWriter(out);
		report(snapshot.getThreadInfos(), log);
		// The flush makes everything report wrote through the PrintWriter reach the StringWriter
		// before it is read.
		log.flush();
		this.logger.info(out.toString());
	}

	public synchronized void start() {
		// A second start while running does nothing, so the tasks are never scheduled twice.
		if (!this.stopped) {
			return;
		}
		this.stopped = false;
		// Each start begins a new batch count.
		this.sampleCounter.reset();
		ScheduledTaskRunner sampler = new ScheduledTaskRunner(this, null);
		this.samplerTask = ConfigurationRegistry.getScheduler().schedule(sampler, 0L, ThreadMonitorConfig.intervalCount,
				AgentTimeUnit.SECONDS);
		// The runner receives its own task handle, which exists only once schedule has returned.
		sampler.setListener(this.samplerTask);
		// Draining starts one interval after sampling and runs at the same interval.
		this.drainTask = ConfigurationRegistry.getScheduler().schedule(new QueueDrainTask(this, null),
				ThreadMonitorConfig.intervalCount, ThreadMonitorConfig.intervalCount, AgentTimeUnit.SECONDS);
	}

	public synchronized void stop() {
		// The flag is set first, so setThreads stops queueing before the queue is cleared.
		this.stopped = true;
		if (this.samplerTask != null) {
			// cancel(false) lets a run already in progress finish instead of interrupting it.
			this.samplerTask.cancel(false);
		}
		if (this.drainTask != null) {
			this.drainTask.cancel(false);
		}
		this.snapshotQueue.clear();
	}

	@Override
	public String toString() {
		return this.threadType + ' ' + this.name + ' ' + this.ruleTag + ' ' + this.componentType + ' ' + this.statementSuffix;
	}

	static boolean isStopped(AbstractThreadDumpMonitor monitor) {
		return monitor.stopped;
	}

	static boolean isSuspended(AbstractThreadDumpMonitor monitor) {
		return monitor.suspended;
	}

	static ConcurrentLinkedQueue<ThreadSnapshot> getSnapshotQueue(AbstractThreadDumpMonitor monitor) {
		return monitor.snapshotQueue;
	}

	static SampleCounter getSampleCounter(AbstractThreadDumpMonitor monitor) {
		return monitor.sampleCounter;
	}

	static AgentLogger getLogger(AbstractThreadDumpMonitor monitor) {
		return monitor.logger;
	}

	static AbstractThreadDumpMonitor getSampler(AbstractThreadDumpMonitor monitor) {
		return monitor;
	}

	// Number of dumps taken since the last start, against the batch size
	static final class SampleCounter {
		private final int maxSamples;
		private volatile int sampleCount;
		private volatile boolean limitReached;

		SampleCounter(int maxSamples) {
			this.maxSamples = maxSamples;
		}

		int getSampleCount() {
			return this.sampleCount;
		}

		int getMaxSamples() {
			return this.maxSamples;
		}

		void incrementSampleCount() {
			this.sampleCount++;
		}

		void setLimitReached(boolean limitReached) {
			this.limitReached = limitReached;
		}

		/**
		 * Clears both the count and the limit flag, so a restarted monitor takes a full batch
		 * again.
		 */
		void reset() {
			this.sampleCount = 0;
			this.limitReached = false;
		}
	}
}
