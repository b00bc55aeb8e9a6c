package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx;

import java.security.PrivilegedExceptionAction;

/*
 * Runs an MBean action on behalf of the updater, for example inside the server's security context.
 */
public interface ActionExecutor {
    Object execute(PrivilegedExceptionAction<?> action) throws Throwable;
}
