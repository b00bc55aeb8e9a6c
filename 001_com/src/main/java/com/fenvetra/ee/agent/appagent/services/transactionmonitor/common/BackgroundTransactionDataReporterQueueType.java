/*
 * Lists two queue kinds: blocking and circular.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public enum BackgroundTransactionDataReporterQueueType
{
    blocking, circular
}
