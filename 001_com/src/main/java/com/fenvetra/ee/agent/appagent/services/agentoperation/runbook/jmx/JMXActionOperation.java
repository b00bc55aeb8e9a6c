package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx;

/*
 * The actions of a JMX runbook operation that need more than the MBean and attribute: SET also takes a value.
 */
public enum JMXActionOperation {
    SET;

    public String getName() {
        return name();
    }
}
