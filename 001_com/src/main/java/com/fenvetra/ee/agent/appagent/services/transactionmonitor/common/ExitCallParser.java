package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * Marks the parsers of exit call and match rule configuration.
 */
public interface ExitCallParser
{
}
