package com.fenvetra.ee.agent.appagent.services;

/**
 * Hands a metric new to a component to the agent monitor as an event of that component.
 */
class EventDispatcher {
    void dispatch(String component, String className, String methodName) {
        AgentMonitor.reportEvent(component, className, methodName == null ? 0 : methodName.hashCode(), null);
    }
}
