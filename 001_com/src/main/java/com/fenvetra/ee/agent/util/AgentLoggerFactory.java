/*
 * log4j LoggerFactory that makes every logger it is asked for an AgentLogger.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.logging.AgentLogger;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

public class AgentLoggerFactory implements LoggerFactory {

	public Logger makeNewLoggerInstance(String name) {
		return new AgentLogger(name);
	}
}
