/*
 * Initializes an agent from its home path, argument string, JVM instrumentation and agent type,
 * then can activate it.
 */
package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.ee.controller.api.constants.AgentType;

import java.lang.instrument.Instrumentation;

public interface AgentInitializer extends Startable {
    public void initialize(String agentHome, String agentArgs, Instrumentation instrumentation, AgentType agentType);
}
