/*
 * On each run, reads the IdGenerator skip count and resets it to zero. If the count was positive,
 * it builds one message from the count and the sample limit. It then adds that message as a
 * warning event to the agent event service and writes it to the IdGenerator logger as a warning.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.javaspecific.RunnableTask;

/**
 * Reports statistics about the IdGenerator
 */
class IdGeneratorReportTask implements RunnableTask
{
    private static final String[] strings = new String[] {
        decode(""),
        decode("")
    };

    IdGeneratorReportTask() {
    }

    public void run()
    {
        int cnt = IdGenerator.getSkipCount();
        // The reset follows the read at once, so each run reports only the skips counted since the
        // previous reset.
        IdGenerator.setSkipCount(0);
        // A count of zero or below produces neither an event nor a log line.
        if (cnt > 0) {
            // The message joins strings[0], the count, strings[1] and the sample limit. For
            // example, count 12 and limit 100 give strings[0] + "12" + strings[1] + "100".
            String msg = new StringBuilder()
                .append(strings[0])
                .append(cnt)
                .append(strings[1])
                .append(IdGenerator.getSampleLimit())
                .append("")
                .toString();
            // The event carries the current time, WARN severity, the AGENT_EVENT type and an empty
            // property map.
            AgentEventData evtData = new AgentEventData(
                TimeUtil.getCurrentTimeMillis(),
                NotificationSeverity.WARN,
                EventType.AGENT_EVENT,
                CollectionUtils2.emptyMapOf(),
                msg);

            AgentRuntime.getServices().getEventService().addWarningEvent(evtData);
            IdGenerator.getLogger().warn(msg);
        }
    }

    // Decodes a string constant by XOR with a five-value repeating mask.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 69;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 78;
                    break;
                case 3:
                    mask = 39;
                    break;
                default:
                    mask = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
