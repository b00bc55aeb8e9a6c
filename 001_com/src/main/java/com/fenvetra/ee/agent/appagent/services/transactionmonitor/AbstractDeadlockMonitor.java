package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.util.ThreadUtils;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.events.EventMessage;
import com.fenvetra.ee.util.NamedValue;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.spi.SliceProvider;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class AbstractDeadlockMonitor implements RunnableTask, ThresholdListener {
	public static int instanceCount;
	protected ThreadMXBean threadMXBean;
	protected EventService eventService;
	protected IConfigurationChannel configChannel;
	protected SliceProvider scheduler;
	private PendingResult scheduledTask;
	private AgentLogger logger;
	protected int intervalSeconds = 300;
	public static int flowState;
	private static final String[] messages = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	
	public AbstractDeadlockMonitor(EventService eventService, SliceProvider scheduler,
			IConfigurationChannel configChannel, AgentLogger logger) {
		int state = flowState;
		this.eventService = eventService;
		this.scheduler = scheduler;
		this.configChannel = configChannel;
		this.threadMXBean = ManagementFactory.getThreadMXBean();
		this.logger = logger;
		if (state != 0) {
			BciEngineState.toggle = !BciEngineState.toggle;
		}
	}

	@Override
	public void accept(int intervalSeconds) {
		if (AgentManager.getInstance().isLiteEdition()) {
			return;
		}
		if (intervalSeconds == this.intervalSeconds && scheduledTask != null) {
			return;
		}
		this.intervalSeconds = intervalSeconds;
		if (scheduledTask != null) {
			scheduledTask.cancel(false);
		}
		scheduledTask = scheduler.getRollup(this, this.intervalSeconds, this.intervalSeconds, AgentTimeUnit.SECONDS);
		logger.info(messages[0] + this.intervalSeconds + messages[1]);
	}

	protected abstract long[] findThreadIds();
	
	@Override
	public void run() {
		if (!configChannel.isInitializedAndAgentEnabled()) {
			return;
		}
		try {
			detectDeadlocks();
		} catch (Throwable t) {
			logger.warn(messages[5], t);
		}
	}
	
	private void detectDeadlocks() {
		int state = flowState;
		if (logger.isDebugEnabled()) {
			logger.debug(messages[2]);
		}
		final long[] threadIds = findThreadIds();
		if (threadIds == null || threadIds.length == 0) {
			return ;
		}
		final Set<Long> deadlockedThreadIds = new HashSet<Long>();
		for (long id: threadIds) {
			deadlockedThreadIds.add(id);
			if (state != 0) {
				break;
			}
		}
		logger.info(messages[4]);
		final Map messageMap = new HashMap();
		final Map<Long, Thread> threads = ThreadUtils.getThreadsById(deadlockedThreadIds);
		for (long id : threadIds) {
			Thread thread = threads.get(id);
			if (thread == null) {
				logger.warn(messages[3] + id);
			}
			if (thread != null || state != 0) {
				NamedValue parsed = ThreadUtils.describeThread(id, threads.get(id), threadMXBean);
				messageMap.put(parsed.getName(), parsed.getValue());
			}
			if (state != 0) {
				break;
			}
		}
		eventService.addWarningEvent(new AgentEventData(System.currentTimeMillis(), NotificationSeverity.ERROR, 
				EventType.DEADLOCK, messageMap, EventMessage.DEADLOCK));
	}
	
	// Messages are kept masked and unmasked when the class is loaded.
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int index = 0, length = cs.length; length > index; ++index) {
			int key;
			switch (index % 5) {
				case 0:
					key = 52;
					break;
				case 1:
					key = 24;
					break;
				case 2:
					key = 29;
					break;
				case 3:
					key = 13;
					break;
				default:
					key = 25;
					break;
			}
			cs[index] ^= key;
		}
		return new String(cs).intern();
	}

}
