package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDiscoveryService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq.RabbitMqDestinationResolver;

/**
 * The transaction discovery of the AMQP consumers, which are JMS-type entry points named after the exchange
 * of the message: one detector for the RabbitMQ client consumers and one for the Spring AMQP listeners,
 * created on first use with the JMS monitor's context.
 */
public final class JmsDiscoveryServices
{
    private static volatile TransactionDiscoveryService rabbitMq;

    private static volatile TransactionDiscoveryService springAmqp;

    private JmsDiscoveryServices()
    {
    }

    public static TransactionDiscoveryService getRabbitMqDiscoveryService()
    {
        if (rabbitMq == null) {
            rabbitMq = new RabbitMqDestinationResolver(monitorContext());
        }
        return rabbitMq;
    }

    public static TransactionDiscoveryService getSpringAmqpDiscoveryService()
    {
        if (springAmqp == null) {
            springAmqp = new RabbitMqDestinationResolver(monitorContext());
        }
        return springAmqp;
    }

    private static AgentContext2 monitorContext()
    {
        AgentContext2 context = JmsConfigListener.getContext();
        return context != null ? context : TransactionMonitorService8.getAgentContext();
    }
}
