/*
 * Watches the metric event queue and, on each notification, compares a counter from the
 * transaction monitor's stats with the monitor's threshold. When the threshold is met, it sends a
 * warning event through a retrying delivery task. The constructor registers the instance with the
 * queue and detach removes it, so an instance keeps receiving updates until detach is called.
 * Message texts and the logger name come from constants run through toXorChars and xorDecode when
 * the class loads.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.agent.appagent.kernel.RetryingTask;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime;
import com.fenvetra.ee.agent.appagent.kernel.spi.MetricService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.commonservices.metricgeneration.MetricEventQueue;
import org.apache.log4j.Logger;

import java.util.Observable;
import java.util.Observer;

class ThresholdEventObserver implements Observer {

    /**
     * This instance field is set after class initialization has filled stringTable, so index 1 is
     * available here.
     */
    private final Logger logger = Logger.getLogger(ThresholdEventObserver.stringTable[1]);
    private MetricEventQueue metricsSource;
	private static final String messageFormat;
	private static final String[] stringTable = { xorDecode(toXorChars("")),
			xorDecode(toXorChars(""))
		  };

	static {
		// Built once at class load from the configured limit as it stands at that moment.
		messageFormat = String.format(xorDecode(toXorChars("")),
				Long.valueOf(TransactionMonitorService8.getConfiguredLimit()));
	}

    ThresholdEventObserver(MetricService monitoringService){
        this.metricsSource = monitoringService.getMetricGenerator().getMetricEventQueue();
        // Registering in the constructor keeps this instance in the queue's observer list until
        // detach runs.
        this.metricsSource.addObserver(this);
    }

    public void update(Observable o, Object arg){
        // Reads the value of the counter that the current stats return for a null key.
        long depth = TransactionMonitorService8.getInstance().getStatsProvider().getStats().getCounter(null).getValue();
        // Equality counts: with a threshold of 100, a value of 100 raises the event and 99 does
        // not. Nothing here suppresses repeats, so every notification while the value stays at or
        // above the threshold raises another event and marks the threshold reached again.
        if (depth >= TransactionMonitorService8.getThreshold()) {
        	raiseThresholdEvent(TransactionMonitorService8.getThreshold(), depth);
			TransactionMonitorService8.markThresholdReached();
        }
    }
    

    private void raiseThresholdEvent(int threshold, long currentValue) {
    	AgentEventData event = new AgentEventData(TimeUtil.getCurrentTimeMillis(), NotificationSeverity.WARN,
    			EventType.AGENT_EVENT, null, String.format(stringTable[0], currentValue, threshold));
    	AgentRuntime runtime = (AgentRuntime)TransactionMonitorService8.getInstance().getRuntime();
    	RetryingTask rt = new RetryingTask(event, runtime);
    	// The runtime is cast to AgentRuntime before being handed to RetryingTask, so a runtime of
    	// any other type throws ClassCastException here.
    	rt.attemptDelivery();
    }

    void detach() {
        // The null check covers the case where no queue was stored, and java.util.Observable
        // ignores the removal of an observer that is not registered.
        if(null != this.metricsSource) {
            this.metricsSource.deleteObserver(this);
        }
    }

    // Prepares an obfuscated string for decoding.
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            // Only single-character values are XORed with 0x47 here, before xorDecode applies its
            // own key.
            chars[0] ^= 0x47;
        }
        return chars;
    }

    // Decodes an obfuscated string with a repeating five-value XOR key.
    private static String xorDecode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            // Keys repeat every five characters: index 6 gives 6 % 5 = 1 and key 124.
            switch (index % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
