/*
 * Batches purge notices into one warning event per window. record counts every purge, keeps text
 * for at most 50 of them, and starts a 60-second deadline on the first purge of a batch. A task on
 * the RequestTransaction scheduler wakes at the deadline. flush then sends the messages and the
 * total count as one agent event and clears the batch. All state is guarded by this object's lock.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.RetryingTask;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.AgentTimeUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *	Manages reporting of purge events to the Controller, ensuring
 *	  an incident of events does not flood the Controller.
 *
 */
class PurgeEventReporter implements RunnableTask {
	private static final int MAX_MESSAGES = 50;
	
	private static final String[] strings = {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")};
	
	/**
	 * Holds at most MAX_MESSAGES entries; purges beyond that are only counted.
	 */
	private final List<String> messages = new ArrayList<String>();
	private final AgentRuntime runtime;
	
	private boolean scheduled;
	private int purgeCount;
	private long deadline;
	
	PurgeEventReporter() {
		// Get AgentRuntime instance for later.
		runtime = (AgentRuntime)TransactionMonitorService8.getRuntime();
	}
	
	synchronized void record(RequestTransaction tx, 
			ExpirableRequestEntry ere, 
			CurrentRequestContext.PurgeReason reason) {
		
		purgeCount++;
		if (messages.size() < MAX_MESSAGES) {
			messages.add(strings[0] + 
					EnumUtil.nameOfOther(reason, reason) + 
					strings[1] + 
					(ere != null ? ere.getKey() : tx.toString()));
		}
		
		// The deadline is set only for the first purge of a batch, so later purges do not extend
		// the window.
		if (deadline == 0) {
			deadline = TimeUtil.getCurrentTimeMillis() + 60000;
		}
		
		schedule();
	}
	
	@Override
	public synchronized void run() {
		// This flag is cleared first so that schedule can queue another run when the deadline has
		// not yet arrived.
		scheduled = false;
		if (deadline != 0 && 
				deadline <= TimeUtil.getCurrentTimeMillis()) {
			flush();
		} else {
			schedule();
		}
	}
	
	private synchronized void schedule() {
	    if (scheduled || deadline <= 0) return;

        RequestTransaction.initScheduler();
        // Without a scheduler nothing is queued and scheduled stays false, so the next record
        // tries again.
        if (RequestTransaction.scheduler == null) return;

        final long now = TimeUtil.getCurrentTimeMillis();
        long delay = deadline - now;
        // A deadline that has already passed runs at once instead of with a negative delay.
        if (delay < 0) delay = 0;

        RequestTransaction.scheduler.schedule(this, delay, AgentTimeUnit.MILLISECONDS);
        scheduled = true;
	}

	private synchronized void flush() {
        final int f = ConstantsHolder.flag;

	    final Map<String, String> messageProps = new HashMap<String, String>(messages.size());
        int count = 0;
	    for (String message : messages)
        {
            // Keys are the prefix plus 1, 2 and so on, in message order. For example, 120 purges
            // give keys 1 to 50 and a summary built from 120.
            messageProps.put(strings[2] +
                    Integer.toString(++count), message);
            if (0 != f) break;
        }
        messages.clear();

        final AgentEventData event = new AgentEventData(
                TimeUtil.getCurrentTimeMillis(), 
                NotificationSeverity.WARN, 
                EventType.AGENT_EVENT, 
                messageProps,
                Integer.toString(purgeCount) + strings[3]);
        event.setSubType(strings[4]);
        
        RetryingTask task = new RetryingTask(event, runtime);
        task.attemptDelivery();
        
        // Clearing the deadline and the count starts a new batch, and the next record sets a fresh
        // 60-second deadline.
        deadline = 0;
        purgeCount = 0;
	}

	// Decodes the obfuscated string constants of this class.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 63;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 111;
					break;
				default:
					key = 53;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
