package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.update;

/*
 * Common type of the bounded add/subtract helpers, one per boxed numeric attribute type.
 */
public interface ArithmeticOperation {
}
