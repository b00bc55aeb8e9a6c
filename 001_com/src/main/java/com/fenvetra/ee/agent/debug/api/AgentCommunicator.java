package com.fenvetra.ee.agent.debug.api;

import com.appdynamics.apm.appagent.api.debug.IAgentCommunicator;

/**
 * The in-process communicator that agent extensions use to talk to the kernel.
 */
public class AgentCommunicator implements IAgentCommunicator {
}
