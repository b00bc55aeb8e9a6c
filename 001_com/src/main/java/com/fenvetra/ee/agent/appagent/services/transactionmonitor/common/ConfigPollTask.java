package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.util.javaspecific.RunnableTask;
import org.apache.log4j.Logger;

/**
 * The periodic run of the business transaction registry: it sends the pending entry points to the controller and
 * applies the registrations that come back. A failure is logged and the next run goes on.
 */
class ConfigPollTask implements RunnableTask {
    private final BusinessTransactionRegistry registry;
    private final Logger logger;

    ConfigPollTask(BusinessTransactionRegistry registry, Logger logger) {
        this.registry = registry;
        this.logger = logger;
    }

    public void run() {
        try {
            registry.poll();
        } catch (Throwable t) {
            logger.warn(t.toString(), t);
        }
    }
}
