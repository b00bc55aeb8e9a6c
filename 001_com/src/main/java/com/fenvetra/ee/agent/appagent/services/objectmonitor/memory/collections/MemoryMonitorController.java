package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.MonitorFlags;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.ObjectMonitorService;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryTracker;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.memory.MemoryAccessor;
import com.fenvetra.ee.util.memory.MemoryCalculatorFactory;
import com.fenvetra.ee.util.memory.MemorySnapshot;
import com.fenvetra.ee.util.spi.PendingResult;
import org.apache.log4j.Logger;

import java.lang.instrument.Instrumentation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * MemoryMonitorController manages collection-memory monitoring: it starts and
 * stops object capture, forwards tracked objects to the collection queue, and
 * publishes agent events about state changes.
 */
public class MemoryMonitorController {
	private static final Logger mainLogger = Logger.getLogger(decodeText(encodeText("")));
	private static final Logger eventLogger = Logger.getLogger(decodeText(encodeText("")));
	private static final Logger debugLogger = Logger.getLogger(decodeText(encodeText("")));

	public static int defaultInterval = 30;

	public static int interval = defaultInterval;

	public static int batchSize = 5;
	public static int maxBytes = (batchSize * 1048576);

	public static int defaultLimit = 500;

	public static int limit = defaultLimit;

	public static volatile boolean enabled = false;
	public static volatile boolean dirty = false;

	// Sampling interval in seconds
	public static volatile int defaultSampleSeconds = 30;
	public static volatile int sampleSeconds = defaultSampleSeconds;

	static MemorySnapshot memoryCalculator;

	public static AtomicBoolean running = new AtomicBoolean(true);
	static volatile boolean initialized = false;

	// Deferred settings applied post-initialization
	private static int pendingMaxEntries = 0;
	private static int pendingMaxDepth = 0;

	private static volatile boolean flushed = false;
	private static volatile boolean active = false;
	private static volatile boolean released = false;

	private static ObjectCollector collectionQueue;
	private static PendingResult scheduler;
	private ReportSink reporter = null;
	private static EventService eventSink;

	public static volatile int maxItems = 1000;
	public static volatile int maxAgeSeconds = 300;

	static final ArrayList<ArrayList<TrackedObject>> pendingBatches = new ArrayList<ArrayList<TrackedObject>>(1);
	private static MemoryTracker tracker;

	/**
	 * Initializes the monitoring subsystem with the provided instrumentation and
	 * event services. Tracking calls are ignored until this has been called.
	 *
	 * @param instrumentation the Java Instrumentation instance
	 * @param eventService the event service for agent event logging
	 * @param bciEngine the BCI engine passed to the capture manager
	 * @param includePackages first string array passed to the capture manager
	 * @param excludePackages second string array passed to the capture manager
	 */
	public static void initialize(Instrumentation instrumentation, EventService eventService, BciEngine bciEngine,
			final String[] includePackages, final String[] excludePackages) {
		eventSink = eventService;
		CollectionCaptureManager.configure(bciEngine, includePackages, excludePackages);
		memoryCalculator = new MemoryAccessor(instrumentation, new LoggerAdapter(eventLogger),
				MemoryCalculatorFactory.CalculatorType.ADVANCED, null, null).create();
		if (pendingMaxEntries > 0) {
			memoryCalculator.setLimit(pendingMaxEntries);
		}
		if (pendingMaxDepth > 0) {
			memoryCalculator.setLevel(pendingMaxDepth);
		}
		tracker = new MemoryTracker();
		initialized = true;
	}

	/**
	 * Returns the memory tracker instance.
	 *
	 * @return the MemoryTracker instance
	 */
	public static MemoryTracker getTracker() {
		return tracker;
	}

	/**
	 * Does nothing.
	 */
	private static void reset() {
		// Intentionally empty
	}

	/**
	 * Logs the current monitoring settings to the main logger.
	 */
	private static void logSettings() {
		mainLogger.info(messages[8] + interval + messages[10]);
		mainLogger.info(messages[12] + (float) (maxBytes / 1048576) + messages[14]);
		mainLogger.info(messages[9] + sampleSeconds + messages[11]);
		mainLogger.info(messages[13] + maxItems + "");
		mainLogger.info(messages[15] + maxAgeSeconds + messages[7]);
	}

	// Message strings decoded via decodeText()
	private static final String[] messages = { decodeText(encodeText("")), decodeText(encodeText("")),
			decodeText(encodeText("")), decodeText(encodeText("")), decodeText(encodeText("")),
			decodeText(encodeText("")), decodeText(encodeText("")), decodeText(encodeText("")),
			decodeText(encodeText("")), decodeText(encodeText("")), decodeText(encodeText("")),
			decodeText(encodeText("")), decodeText(encodeText("")), decodeText(encodeText("")),
			decodeText(encodeText("")), decodeText(encodeText("")) };

	/**
	 * Returns whether the system is ready (all components flushed and released).
	 */
	public static boolean isReady() {
		if (!active) {
			return true;
		}
		return flushed && released;
	}

	/**
	 * Applies the entry limit to the memory calculator, or keeps it until
	 * initialization.
	 */
	public static void setMaxEntries(int value) {
		if (null != memoryCalculator) {
			memoryCalculator.setLimit(value);
			if ((!CaptureFlags.verbose)) {
				return;
			}
		}
		pendingMaxEntries = value;
	}

	/**
	 * Applies the depth limit to the memory calculator, or keeps it until
	 * initialization.
	 */
	public static void setMaxDepth(int value) {
		if (null != memoryCalculator) {
			memoryCalculator.setLevel(value);
			if ((!CaptureFlags.verbose)) {
				return;
			}
		}
		pendingMaxDepth = value;
	}

	/**
	 * Stops object capture via the capture manager.
	 */
	public static void resetCounters() {
		CollectionCaptureManager.stop();
	}

	/**
	 * Starts manual collection monitoring: publishes a notification, logs the
	 * settings, opens the collection queue, starts object capture and resumes the
	 * tracker.
	 */
	public static void start() {
		if (!initialized) {
			mainLogger.warn(messages[5]);
			return;
		}
		running.set(false);
		String notification = messages[4];
		mainLogger.info(notification);
		publishEvent(notification);
		logSettings();
		active = true;
		reset();
		collectionQueue = new ObjectCollector();
		CollectionCaptureManager.start();
		tracker.resume();
	}

	/**
	 * Stops manual collection monitoring and shuts down all associated components.
	 * Cancels scheduled tasks, closes queues, and clears pending data.
	 */
	public static void stop() {
		if (!initialized) {
			return;
		}
		if (running.get()) {
			return;
		}
		if (!running.get()) {
			CollectionCaptureManager.stop();
			flushed = true;
			active = false;
		}
		running.set(true);
		tracker.suspend();
		ObjectMonitorService.getCollectionsMonitor().stop();
		if (null != scheduler) {
			scheduler.cancel(true);
			scheduler = null;
			released = true;
		}
		if (null != collectionQueue) {
			collectionQueue.close();
			collectionQueue = null;
		}
		CollectionMonitor.getInstance().flush();
		synchronized (pendingBatches) {
			pendingBatches.clear();
		}
		ObjectMonitorService.getMemoryController().reset();
		String notification = messages[3];
		mainLogger.info(notification);
		publishEvent(messages[2]);
	}

	/**
	 * Calls pause() when the monitor flags report tracking.
	 */
	public static void pauseIfRequested() {
		if (MonitorFlags.isTracking()) {
			pause();
		}
	}

	/**
	 * Clears the running flag, resumes the tracker and publishes a notification.
	 */
	public static void pause() {
		running.set(false);
		String notification = messages[0];
		mainLogger.info(notification);
		tracker.resume();
		publishEvent(messages[1]);
	}

	/**
	 * Fully halts monitoring (alias for stop).
	 */
	public static void halt() {
		stop();
	}

	/**
	 * Tracks an object in the monitoring system.
	 *
	 * @param object the object to track
	 */
	public static void track(final Object object) {
		if (!AgentManager.getInstance().isEnabled()) {
			if (!initialized) {
				return;
			}
			if (running.get()) {
				return;
			}
			collectionQueue.offer(object);
		}
	}

	/**
	 * Tracks an object with a label in the monitoring system.
	 *
	 * @param object the object to track
	 * @param label the label (not used)
	 */
	public static void track(final Object object, String label) {
		if (!AgentManager.getInstance().isEnabled()) {
			if (!initialized) {
				return;
			}
			if (running.get()) {
				return;
			}
			collectionQueue.offer(object);
		}
	}

	/**
	 * Offers an object to the collection queue.
	 *
	 * @param object the object
	 */
	public static void untrack(final Object object) {
		if (!AgentManager.getInstance().isEnabled()) {
			if (!initialized) {
				return;
			}
			if (running.get()) {
				return;
			}
			collectionQueue.offer(object);
		}
	}

	/**
	 * Offers an object to the collection queue.
	 *
	 * @param object the object
	 * @param label the label (not used)
	 */
	public static void untrack(final Object object, String label) {
		if (!AgentManager.getInstance().isEnabled()) {
			if (!initialized) {
				return;
			}
			if (running.get()) {
				return;
			}
			collectionQueue.offer(object);
		}
	}

	/**
	 * Captures the current stack trace as a string.
	 *
	 * @return the stack trace as a formatted string
	 */
	public static String captureStackTrace() {
		boolean SHORT_TRACE = CaptureFlags.verbose;
		StringBuffer traceBuffer = new StringBuffer();
		for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
			traceBuffer.append(element).append("\n");
			if (SHORT_TRACE) {
				break;
			}
		}
		return traceBuffer.toString();
	}

	/**
	 * Records an event with the given message.
	 */
	private static void publishEvent(String message) {
		AgentEventData data = new AgentEventData(System.currentTimeMillis(), NotificationSeverity.INFO,
				EventType.MEMORY, Collections.emptyMap(), message);
		data.setSubType(messages[6]);
		eventSink.addEvent(data);
	}

	/**
	 * Internal setter for the flushed flag.
	 */
	static boolean setRunning(boolean value) {
		flushed = value;
		return value;
	}

	static Logger getLogger() {
		return mainLogger;
	}

	static void notifyEvent(String message) {
		publishEvent(message);
	}

	/**
	 * XOR-encode a string for obfuscation.
	 */
	private static char[] encodeText(String input) {
		char[] data = input.toCharArray();
		if (data.length == 1) {
			data[0] = ((char) (data[0] ^ 'H'));
		}
		return data;
	}

	/**
	 * XOR-decode a character array and return as a string.
	 */
	private static String decodeText(char[] data) {
		int len = data.length;
		for (int i = 0; len > i; i++) {
			char ch = data[i];
			int key;
			switch (i % 5) {
			case 0:
				key = 11;
				break;
			case 1:
				key = 112;
				break;
			case 2:
				key = 55;
				break;
			case 3:
				key = 42;
				break;
			case 4:
			default:
				key = 72;
				break;
			}
			data[i] = ((char) (ch ^ key));
		}
		return new String(data).intern();
	}
}
