package com.fenvetra.ee.agent.debug;

import org.apache.log4j.Logger;

/**
 * Writes the events sent to an attached debugger to the agent log.
 */
public class AgentDebugLogger {
    private static final Logger logger = Logger.getLogger(AgentDebugLogger.class);

    public void log(Object event) {
        if (logger.isDebugEnabled()) {
            logger.debug(String.valueOf(event));
        }
    }
}
