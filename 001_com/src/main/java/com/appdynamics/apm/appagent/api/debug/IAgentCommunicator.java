package com.appdynamics.apm.appagent.api.debug;

/**
 * Type of the agent's inline communicator, created by the kernel on demand.
 */
public interface IAgentCommunicator
{
}
