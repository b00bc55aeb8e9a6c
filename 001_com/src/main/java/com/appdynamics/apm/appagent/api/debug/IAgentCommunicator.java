package com.appdynamics.apm.appagent.api.debug;

/**
 * The communicator that agent extensions use to talk to the agent.
 */
public interface IAgentCommunicator {
}
