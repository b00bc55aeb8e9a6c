package com.fenvetra.ee.agent.appagent.services.jmxservice;

/*
 * Base of the JMX-side collectors of the agent's own JVM metrics.
 */
public abstract class ClassResolver {
}
