/*
 * A holder for one public static int field, logger.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

public class RabbitMqClientCorrelationInterceptor {
    public static int logger;
}
