package com.fenvetra.ee.agent.util;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

public class AgentLoggerFactory implements LoggerFactory {

	public Logger makeNewLoggerInstance(String name) {
		return new AgentLog4jLogger(name);
	}
}
