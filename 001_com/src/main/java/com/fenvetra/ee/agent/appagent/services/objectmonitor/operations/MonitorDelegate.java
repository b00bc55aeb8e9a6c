package com.fenvetra.ee.agent.appagent.services.objectmonitor.operations;

/**
 * The log monitoring as the memory monitor hands it out; callers use it only as a type.
 */
public interface MonitorDelegate {
}
