/*
 * Kinds of reported error; the HTTP error classes shown report THROWABLE.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

public enum ErrorType
{
    THROWABLE, STACK_TRACE, AGENT_INTERNAL_ERROR
}
