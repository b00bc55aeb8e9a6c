/*
 * Task that EventBuffer.startFlushing passes to the executor: on each run it adds an INFO agent
 * event stamped with the current time to the buffer, logs that time, waits briefly and then runs
 * the EventFlushTask it was given. The buffer and the flush task are fixed at construction.
 */
package com.fenvetra.ee.agent.commonservices;

import com.fenvetra.ee.agent.util.EmptyCollections;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.javaspecific.RunnableTask;

class DelayedFlushTask
  implements RunnableTask {
	private final EventBuffer buffer;
	private final EventFlushTask flushTask;
	private static final String strings[] = { getString(""), getString("") };

	DelayedFlushTask(EventBuffer buffer, EventFlushTask flushTask) {
		this.buffer = buffer;
		this.flushTask = flushTask;
	}

	@Override
	public void run() {
		// The event carries an empty map and the value 100; EventBuffer.addEvent drops it while
		// the buffer is disabled.
		AgentEventData eventData = new AgentEventData(TimeUtil.getCurrentTimeMillis(), NotificationSeverity.INFO,
				EventType.AGENT_EVENT, EmptyCollections.getEmptyMap(), strings[0], 100L);
		EventBuffer.getLogger(buffer).info(strings[1] + Clock.newDate(eventData.getTimestamp()) + "");
		buffer.addEvent(eventData);
		// Pauses 20 ms before flushing; any exception from the sleep, including an interruption,
		// is ignored and the flush still runs.
		try {
			Thread.sleep(20L);
		} catch (Exception e) {
		}
		flushTask.run();
	}

	private static String getString(String enc) {
		char[] a = enc.toCharArray();
		for (int i = 0; i < a.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 65;
				break;
			case 1:
				key = 18;
				break;
			case 2:
				key = 118;
				break;
			case 3:
				key = 97;
				break;
			default:
				key = 60;
				break;
			}
			a[i] = (char) (a[i] ^ key);
		}
		return new String(a).intern();
	}
}
