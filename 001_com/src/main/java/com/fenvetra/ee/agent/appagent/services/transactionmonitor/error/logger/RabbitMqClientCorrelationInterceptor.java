/*
 * A single public static int field, writable from anywhere, no logic.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

public class RabbitMqClientCorrelationInterceptor {
    public static int correlator;
}
