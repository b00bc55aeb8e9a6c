/*
 * Delivers one warning event to the agent's event service, retrying later when the service cannot
 * yet be reached. Each run follows the runtime to its event reporter and on to that reporter's
 * service. If any step is null, the task reschedules itself through ConfigurationRegistry after
 * the delay, in seconds. The attempt counter lives on the instance and is never reset.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime;
import com.fenvetra.ee.agent.appagent.kernel.spi.EventReporter;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.AgentTimeUnit;

public class RetryingTask implements RunnableTask {
    /**
     * With these defaults, a task that never reaches the service runs 10 times with 10 seconds
     * between runs, then gives up silently.
     */
    private static final int MAX_ATTEMPTS = 10;
    private static final long RETRY_DELAY = 10L;
    private int maxAttempts;
    private int attempts = 0;
    private long delay;
    private AgentEventData eventData;
    private AgentRuntime context;

    public RetryingTask(int max, long delay, AgentEventData eventData, AgentRuntime context) {
        this.maxAttempts = max;
        this.delay = delay;
        this.eventData = eventData;
        this.context = context;
    }
    public RetryingTask(AgentEventData eventData, AgentRuntime context) {
        this(MAX_ATTEMPTS, RETRY_DELAY, eventData, context);
    }

    public void run() {
        attemptDelivery();
    }

    public void attemptDelivery() {
        boolean delivered = false;
        if (context != null) {
            EventReporter reporter = context.getEventReporter();
            if (reporter != null) {
                EventService service = reporter.getServiceHandle();
                if (service != null) {
                    service.addWarningEvent(eventData);
                    // Marked delivered only after addWarningEvent returns, so a successful run
                    // schedules nothing further.
                    delivered = true;
                }
            }
        }
        if (!delivered) {
            // Pre-increment counts the run that just failed. With maxAttempts 3, failures one and
            // two reschedule, and the third makes attempts 3 and stops; a maxAttempts of 1 or less
            // never retries.
            if (++attempts < maxAttempts) {
                ConfigurationRegistry registry = ConfigurationRegistry.getInstance();
                registry.schedule(this, delay, AgentTimeUnit.SECONDS);
            }
        }
    }
}
