/*
 * RunbookContext implementation with no members, supplied by JmxOperationRunbook to its
 * superclass.
 */
package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx;

import com.fenvetra.ee.agent.runbook.RunbookContext;

public class JmxRunbookContext implements RunbookContext {
}
