package com.fenvetra.ee.util.logging;

import com.fenvetra.ee.agent.util.LoggerAdapter;
import org.apache.log4j.Logger;

/**
 * The AgentLogger for a name: the log4j logger of that name, wrapped.
 */
public class DefaultAgentLogger extends LoggerAdapter {

    public DefaultAgentLogger(String name) {
        super(Logger.getLogger(name));
    }
}
