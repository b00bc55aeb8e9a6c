/*
 * Collects agent notifications into a buffered event service and passes each batch through a
 * controller-sync filter. The constructor builds an EventBuffer with a fixed 60000 ms interval. It
 * attaches a ControllerSyncPolicy, built from the same configuration channel, as that buffer's
 * batch filter. It then hands the buffer to the shared error publisher. Each of the three post
 * methods stamps the current time, wraps the message and property map in an AgentEventData and
 * adds it to that one buffer; they differ only in how severity and event type are chosen.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.EventReporter;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.jmxservice.ErrorEventPublisher;
import com.fenvetra.ee.agent.commonservices.EventBatchPredicate;
import com.fenvetra.ee.agent.commonservices.EventBuffer;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.TimeUtil;
import org.apache.log4j.Logger;

import java.util.Map;

public class AgentEventSender implements EventReporter {
	/**
	 * Assigned once in the static block; the constructor wraps it in a LoggerAdapter for the
	 * buffer, so buffer output goes to this same logger.
	 */
	private static Logger logger;

	private static final String logPrefix = decodeString(decodeChars(""));
	protected EventService eventDispatcher;
	protected EventBatchPredicate pollingHandler;
	/**
	 * Passed to the EventBuffer as its interval and echoed in the debug line; always set to 60000
	 * ms (60 s) before the buffer is built.
	 */
	private int intervalMillis;

	static {
		logger = Logger.getLogger(decodeString(decodeChars("")));
	}

	public AgentEventSender(IConfigurationChannel conf) {
		boolean flag = TransientOperationDispatcher.controlFlag;
		this.intervalMillis = 60000;
		this.eventDispatcher = new EventBuffer(new LoggerAdapter(logger), this.intervalMillis,
				ConfigurationRegistry.getEventConfig(), conf.getSkewHandler());
		this.pollingHandler = new ControllerSyncPolicy(conf);
		if (logger.isDebugEnabled()) {
			logger.debug(logPrefix + this.intervalMillis + "");
		}
		// Makes the sync policy the buffer's batch filter; the policy's accept method is what
		// turns a batch into a controller request.
		this.eventDispatcher.addBatchFilter(this.pollingHandler);
		// Gives the singleton error publisher this same buffer, so the publisher and this sender
		// share one event service instance.
		ErrorEventPublisher.getInstance().setEventService(this.eventDispatcher);
		if (BciEngineState.controlFlag) TransientOperationDispatcher.controlFlag = !flag;
	}

	/**
	 * Returns the live buffer held in the field, so events added through it join the same batches
	 * as those posted here.
	 */
	public EventService getServiceHandle() {
		return this.eventDispatcher;
	}

	/**
	 * The boolean picks the severity: true gives ERROR and false keeps WARN, while the type is
	 * always CUSTOM; e.g. postEvent(msg, props, false) adds a WARN/CUSTOM event stamped with the
	 * current time.
	 */
	public void postEvent(String msg, Map<String, String> eventPropMap, boolean isError) {
		NotificationSeverity severity = NotificationSeverity.WARN;
		if (isError) {
			severity = NotificationSeverity.ERROR;
		}
		this.eventDispatcher.addWarningEvent(new AgentEventData(TimeUtil.getCurrentTimeMillis(), severity,
				EventType.CUSTOM, eventPropMap, msg));
	}

	/**
	 * Same path as postEvent, but the severity is fixed at INFO.
	 */
	public void postSimpleEvent(String msg, Map<String, String> eventPropMap) {
		this.eventDispatcher.addWarningEvent(new AgentEventData(TimeUtil.getCurrentTimeMillis(),
				NotificationSeverity.INFO, EventType.CUSTOM, eventPropMap, msg));
	}

	/**
	 * Both severity and event type come from the caller unchecked and go straight into the event.
	 */
	public void postNotification(String msg, NotificationSeverity severity, EventType eventType,
								 Map<String, String> eventPropMap) {
		this.eventDispatcher.addWarningEvent(new AgentEventData(TimeUtil.getCurrentTimeMillis(), severity,
				eventType, eventPropMap, msg));
	}

	// First decoding step: masks a single-character string.
	private static char[] decodeChars(String str) {
		char[] chars = str.toCharArray();
		// Only a one-character input is altered here; empty or longer input reaches decodeString
		// unchanged.
		if (chars.length == 1)
			chars[0] ^= 13;
		return chars;
	}

	// Second decoding step: XOR with a five-value key cycle.
	private static String decodeString(char[] chars) {
		int length = chars.length;
		char[] decoded = chars;
		for (int i = 0; (length = length) > i; i++) {
			char[] target = decoded;
			int index = i;
			char c = target[index];
			int key;
			// The key depends only on position modulo 5, so positions 0, 5 and 10 share one key;
			// e.g. position 7 gives 7 % 5 = 2 and key 102.
			switch (i % 5) {
				case 0:
					key = 25;
					break;
				case 1:
					key = 43;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 97;
					break;
				default:
					key = 13;
					break;
			}
			target[index] = (char) (c ^ key);
		}
		// Interning makes equal results share one String instance.
		return new String(decoded).intern();
	}
}
