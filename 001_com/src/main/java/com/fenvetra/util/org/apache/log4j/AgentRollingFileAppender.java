package com.fenvetra.util.org.apache.log4j;

import org.apache.log4j.RollingFileAppender;

/**
 * The agent's rolling file appender: log4j's, configured by its callers through the inherited setters.
 */
public class AgentRollingFileAppender extends RollingFileAppender {
}
