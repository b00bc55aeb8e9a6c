package com.fenvetra.ee.agent.appagent.services.objectmonitor.operations;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.CacheEntryDescriptor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.ObjectMemoryMonitor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.instancecount.InstanceCountManager;
import com.fenvetra.ee.agent.util.BoundedMap2;
import com.fenvetra.ee.controller.api.constants.AppAgentOperationStatus;
import com.fenvetra.ee.util.collections.BoundedCache;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks operations with timeouts and drives the cleanup loop that expires them.
 */
public class OperationManager {
	/**
	 * Pending operation ids.
	 */
	private final Collection<Long> pendingIds = new CopyOnWriteArrayList<Long>();

	/**
	 * Completed operation statuses waiting to be drained.
	 */
	private final Map<Long, AppAgentOperationStatus> completedStatuses = new ConcurrentHashMap<Long, AppAgentOperationStatus>();

	private final Map<Long, Collection<Long>> childrenByParent = new ConcurrentHashMap<Long, Collection<Long>>();
		
	private final BoundedCache<Long, Object> objectLocks = new BoundedCache<Long, Object>();

	/**
	 * Master registry keyed by operation id.
	 */
	private final ConcurrentMap<Long,Operation> operations;
	private final ObjectMemoryMonitor memoryStore;
	private final InstanceCountManager instanceCounter;
	private final SliceProvider scheduler;
	private final RunnableTask cleanupTask;

	private volatile boolean stopped;

	private static final Logger logger;

	public OperationManager(ObjectMemoryMonitor memories, BciEngine engine, SliceProvider scheduler) {
		this.operations = new BoundedMap2<Long, Operation>(500, strings[7], strings[6]);
		this.memoryStore = memories;
		this.stopped = false;
		this.instanceCounter = new InstanceCountManager(engine);
		this.scheduler = scheduler;
		this.cleanupTask = new CleanupTask(this);
	}

	public void stop() {
		stopped = true;
		operations.clear();
		pendingIds.clear();
		completedStatuses.clear();
	}

	public void start() {
		stopped = false;
	}

	public boolean isTracked(Long whatever) {
		return operations.get(whatever) != null;
	}

	/**
	 * Takes a collection of Operations into the registry, starting the clock.
	 */
	public void schedule(Collection<Operation> ops) {
		if (operations.size() > OperationLimits.MAX_PENDING) {
			logger.warn(strings[1]);
			return;
		}
		Set<String> names = new HashSet<String>();
		Iterator<Operation> iter = ops.iterator();
		while (iter.hasNext()) {
			// Get each operation and store it in the registry
			Operation op = (Operation)iter.next();
			if (operations.containsKey(op.getOperationId())) {
				logger.warn(strings[4]);
				return;
			}
			operations.put(op.getOperationId(), op);
			// Get the full description for the name
			CacheEntryDescriptor desc = memoryStore.getObjectById(op.getOperationId());
			if (null != desc) {
				logger.info(strings[3] + desc.getName() + "" +
					strings[5] + strings[2] + String.valueOf(op.getTimeoutMillis()) + strings[0]);
				names.add(desc.getName());
			}
			if (Operation.singlePass != 0) {
				break;
			}
		}
		if (!names.isEmpty()) {
			instanceCounter.startInstanceCounting(names);
			// Recompute the soonest timeout across all registered operations.
			CleanupResult result = expireOperations(operations.values());
			// A delay of 0 means no operation is left waiting.
			if (result.getDelayMillis() > 0) {
				scheduler.getSliceSince(cleanupTask, result.getDelayMillis(), AgentTimeUnit.MILLISECONDS);
			}
		}
	}

	public void addPending(Collection<Long> ops) {
		pendingIds.addAll(ops);
	}

	public Map<Long, AppAgentOperationStatus> drainCompletedStatuses() {
		Map<Long, AppAgentOperationStatus> statuses = new HashMap<Long, AppAgentOperationStatus>();
		statuses.putAll(completedStatuses);
		for (Long id : statuses.keySet()) {
			completedStatuses.remove(id);
		}
		return statuses;
	}


	/**
	 * Remove all Operations from the registry whose timeout has expired.
	 * Calculate the next soonest timeout occurrence and return the CleanupResult containing this information.
	 * @param operations the operations to check
	 * @return  CleanupResult with the next soonest timeout and the names of the expired objects
	 */
	private CleanupResult expireOperations(Collection<Operation> operations) {
		Set<String> expired = new HashSet<String>();
		long now = System.currentTimeMillis(); // Current time
		long minTimeout = Integer.MAX_VALUE;
		long timeout = 0;
		long sinceStart = 0;
		Iterator<Operation> iter = operations.iterator();
		while (iter.hasNext()) {
			Operation op = (Operation)iter.next();
			// op.startTime + op.timeout - now = time left until op expires
			sinceStart = now - op.getStartTime();
			timeout = op.getTimeoutMillis() - sinceStart;
			if (timeout > 0) {
				// This operation has not yet timed out
				// If this is the smallest timeout so far, save its timeout value
				if (timeout < minTimeout) {
					minTimeout = timeout;
					if (Operation.singlePass != 0) {
						CacheEntryDescriptor desc = memoryStore.getObjectById(op.getOperationId());
						expired.add(desc.getName());
						// Drop the operation and report it as successful.
						this.operations.remove(Long.valueOf(op.getOperationId()));
						completedStatuses.put(Long.valueOf(op.getCorrelationId()), AppAgentOperationStatus.SUCCESSFUL);
					}
				}
			} else {
				// This operation timed out
				CacheEntryDescriptor desc = memoryStore.getObjectById(op.getOperationId());
				if (null != desc) {
					expired.add(desc.getName());
				}
				// Drop the operation and report it as successful.
				this.operations.remove(Long.valueOf(op.getOperationId()));
				completedStatuses.put(Long.valueOf(op.getCorrelationId()), AppAgentOperationStatus.SUCCESSFUL);
			}
			if (Operation.singlePass != 0) {
				break;
			}
		}
		if (minTimeout == Integer.MAX_VALUE) {
			// No operation is left waiting, so there is nothing to reschedule
			minTimeout = 0;
		}
		// Return a result value
		return new CleanupResult(minTimeout, expired);
	}

	private static final String strings[] = {
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
	};

	static {
		logger = Logger.getLogger(decode(toChars("")));
	}

	private static char[] toChars(String s) {
		final char[] charArray = s.toCharArray();
		// Strings shorter than two characters get an extra mask on the first character
		if (charArray.length == 1) {
			charArray[0] ^= 0x43;
		}
		return charArray;
	}

	private static String decode(char[] charArray) {
		final StringBuilder builder = new StringBuilder();
		final int iy = charArray.length;
		for (int a = 0; iy > a; a++) {
			final char c = charArray[a];
			final char m;
			switch (a % 5) {
				case 0:
					m = 110;
					break;
				case 1:
					m = 19;
					break;
				case 2:
					m = 78;
					break;
				case 3:
					m = 43;
					break;
				default:
					m = 67;
			}
			builder.append((char) (c ^ m));
		}
		return builder.toString().intern();
	}

	private static class CleanupTask implements RunnableTask {
		private static final String traceMessage;
		final OperationManager owner;

		static {
			final StringBuilder builder = new StringBuilder();
			builder.setLength(0);
			final char[] charArray = "".toCharArray();
			int iy = charArray.length;
			for (int a = 0; iy > a; a++) {
				char c = charArray[a];
				char m;
				switch (a % 5) {
					case 0:
						m = 7;
						break;
					case 1:
						m = 93;
						break;
					case 2:
						m = 93;
						break;
					case 3:
						m = 5;
						break;
					default:
						m = 64;
				}
				builder.append((char) (c ^ m));
			}
			traceMessage = builder.toString().intern();
		}

		private CleanupTask(final OperationManager om){
			owner = om;
		}

		@Override
		public void run() {
			if(owner.stopped){
				return;
			}
			CleanupResult result = owner.expireOperations(owner.operations.values());
			long delay = result.getDelayMillis();
			if (delay <= 0) {
				// No operation is left waiting.
				if (OperationManager.logger.isTraceEnabled()) {
					OperationManager.logger.trace(traceMessage);
				}
				owner.instanceCounter.stopInstanceCounting(result.getExpiredIds());
				if (Operation.singlePass == 0) {
					return;
				}
			}
			owner.scheduler.getSliceSince(this, delay, AgentTimeUnit.MILLISECONDS);
		}
	}
}// class OperationManager
