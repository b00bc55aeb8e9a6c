package com.fenvetra.ee.agent.util;

import org.apache.log4j.Hierarchy;
import org.apache.log4j.Logger;

/**
 * Version of a log4j logger heirarchy that knows how to initialize and create un-configured loggers.
 *
 */
class LoggerHierarchy  extends Hierarchy
{
    private AgentLoggerFactory config;

    LoggerHierarchy(Logger root)
    {
        super(root);
        config = new AgentLoggerFactory();
    }

    /**
     * this is where all the magic happens. If logging isn't enabled for this logger,
     * then we will get back null, and then we use the super-class to get back a logger
     * that is not configured.
     */
    public Logger getLogger(String name)
    {
        Logger l = super.getLogger(name, config);
        if (l != null) {
            l.addAppender(new AgentLogAppender());
            if (!LoggingFlags.useUnconfiguredLoggers) {
                return l;
            }
        }
        l = super.getLogger(name);

        return l;
    }
}
