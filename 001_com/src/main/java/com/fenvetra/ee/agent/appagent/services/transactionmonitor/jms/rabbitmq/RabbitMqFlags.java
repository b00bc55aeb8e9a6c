/*
 * Holds one public static int, branchFlag, which starts at zero.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

public class RabbitMqFlags {
    public static int branchFlag;
}
