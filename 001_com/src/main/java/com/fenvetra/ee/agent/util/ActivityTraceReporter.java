/*
 * Periodically turns stack traces gathered by a collector into INFO-severity activity-trace events
 * for an event service. The constructor builds a LoggingTraceCollector, installs it as the global
 * StackTraceCollector handler and registers this object with the slice provider as a recurring
 * task. Each run, if collection is enabled, sends one event per method identifier, whose map pairs
 * each recorded trace text with its count, and then clears the collector. log() receives
 * name/value notifications and switches collection on or off when the name equals enabledProperty.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.commonservices.NotificationSink;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.reflect.MethodIdentifier;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ActivityTraceReporter implements RunnableTask, NotificationSink {
	private static Logger logger = Logger.getLogger(decodeString(encodeChars(
			"")));

	/**
	 * The orig argument sets whether collection starts enabled; the collector is assigned before
	 * the task is registered so that run() has it once scheduled.
	 */
	public ActivityTraceReporter(EventService eventSink,
			SliceProvider sliceProvider, boolean orig) {
		int counter = flagCounter;
		this.eventSink = eventSink;
		collector = new LoggingTraceCollector(logger);
		collector.setEnabled(orig);
		StackTraceCollector.setHandler(collector);
		// Passes 60 seconds for both timing arguments.
		sliceProvider.getSlice(this, INTERVAL_SECONDS, INTERVAL_SECONDS,
				AgentTimeUnit.SECONDS);
		if (counter != 0) {
			BciEngineState.flag = !BciEngineState.flag;
		}
	}

	@Override
	public void run() {
		// Skipping while disabled leaves any collected traces in place instead of clearing them.
		if (!collector.isEnabled()) {
			return;
		}

		reportTraces();
	}

	/**
	 * For each method, every distinct trace becomes one map entry: the key embeds that trace's hit
	 * count between two table strings, and the value is a table prefix plus the trace text. A
	 * method seen with two traces counted 3 and 1 yields one event with two entries.
	 */
	private void reportTraces() {
		int counter = flagCounter;
		Map<MethodIdentifier, StackTraceCounter> traces = collector.getTraces();

		try {
			for (MethodIdentifier ref : traces.keySet()) {
				String message = stringTable[5] + ref;
				Map<String, String> ids = new HashMap<String, String>();
				StackTraceCounter traceCounter = traces.get(ref);
				Map<String, AtomicInteger> countsByTrace = traceCounter
						.getCounts();

				for (String trace : countsByTrace.keySet()) {
					ids.put(stringTable[2]
							+ countsByTrace.get(trace)
							+ stringTable[3], stringTable[4]
							+ trace + "");
					if (counter != 0) {
						break;
					}
				}

				AgentEventData notification = new AgentEventData(
						System.currentTimeMillis(),
						NotificationSeverity.INFO,
						EventType.ACTIVITY_TRACE, ids, message);
				eventSink.addWarningEvent(notification);
				if (counter != 0) {
					break;
				}
			}

			// The whole trace map is logged only when at least one method had traces.
			if (traces.size() > 0) {
				logger.info(stringTable[7] + traces);
			}
		} catch (Throwable t) {
			logger.error(stringTable[6]
					+ traces.keySet(), t);
		}

		finally {
			// Clearing in finally means traces from a failed round are dropped rather than resent
			// on the next run.
			collector.clear();
		}
	}

	@Override
	public void log(String name, String value) {
		logger.info(stringTable[1] + name + stringTable[0]
				+ value);
		if (name.equals(enabledProperty)) {
			// Boolean.parseBoolean gives true only for "true" in any letter case, so every other
			// value disables collection.
			collector.setEnabled(Boolean.parseBoolean(value));
		}

		if (BciEngineState.flag) {
			flagCounter++;
		}
	}

	/**
	 * Period in seconds for both the first delay and the repeat.
	 */
	private static final int INTERVAL_SECONDS = 60;

	public static final String enabledProperty = decodeString(encodeChars(
			""));

	public static int flagCounter;

	private TraceCollector collector;
	private EventService eventSink;
	private static final String[] stringTable = new String[8];

	static {
		stringTable[0] = decodeString(encodeChars(""));
		stringTable[1] = decodeString(encodeChars(""));
		stringTable[2] = decodeString(encodeChars(""));
		stringTable[3] = decodeString(encodeChars(""));
		stringTable[4] = decodeString(encodeChars(""));
		stringTable[5] = decodeString(encodeChars(""));
		stringTable[6] = decodeString(encodeChars(""));
		stringTable[7] = decodeString(encodeChars(""));
	}

	/**
	 * Changes the input only when it is exactly one character, XORing that character; longer or
	 * empty input comes back unchanged.
	 */
	private static char[] encodeChars(String input) {
		char[] chars = input.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ '^');
		}
		return chars;
	}

	/**
	 * XORs each character in place with one of five constants picked by its index modulo 5 (index
	 * 7 uses the third), then interns the result so equal strings share one instance.
	 */
	private static String decodeString(char[] chars) {
		int N = chars.length;
		for (int i = 0; i < N; i++) {
			switch (i % 5) {
			case 0:
				chars[i] = (char) (chars[i] ^ '{');
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ '\024');
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ 'L');
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ '/');
				break;
			default:
				chars[i] = (char) (chars[i] ^ '^');
			}
		}

		return new String(chars).intern();
	}
}
