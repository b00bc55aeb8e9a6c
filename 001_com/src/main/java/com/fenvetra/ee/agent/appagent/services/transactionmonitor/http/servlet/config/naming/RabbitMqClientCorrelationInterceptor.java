/*
 * A global flag held in one public static field that other code reads and sets.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

public class RabbitMqClientCorrelationInterceptor {
    public static boolean loopBreakFlag;
}
