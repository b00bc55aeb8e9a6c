/*
 * Holds the JMS monitor's state in static volatile fields so that code without a reference to the
 * monitor can reach it. That state is the monitor and its context, the match-point configuration,
 * the service endpoints and the bytecode engine. Each is set by its own register overload and
 * replaced whole by the next call. Volatile makes each write visible to other threads, but the
 * fields are written independently.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.MatchPointDefinitionList;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;

/**
 * Keeps the JMS monitor's current match-point configuration, service endpoints and engine, as the service
 * registers them when it starts and whenever they change, for the message consumers that share them
 * (RabbitMQ, Spring AMQP).
 */
public final class JmsConfigListener
{
    private static volatile AbstractTransactionMonitor service;

    private static volatile AgentContext2 context;

    private static volatile TransactionMatchPointConfig matchPointConfig;

    private static volatile MatchPointDefinitionList serviceEndpoints;

    private static volatile BciEngine bciEngine;

    private JmsConfigListener()
    {
    }

    /**
     * The two fields are written one after the other, so a concurrent reader may see the new
     * monitor with the old context.
     */
    public static void register(AbstractTransactionMonitor monitor, AgentContext2 monitorContext)
    {
        service = monitor;
        context = monitorContext;
    }

    public static void register(TransactionMatchPointConfig config)
    {
        matchPointConfig = config;
    }

    public static void register(MatchPointDefinitionList endpoints)
    {
        serviceEndpoints = endpoints;
    }

    public static void register(BciEngine engine)
    {
        bciEngine = engine;
    }

    static AbstractTransactionMonitor getService()
    {
        return service;
    }

    /**
     * Null until register(monitor, context) runs; JmsDiscoveryServices then falls back to
     * TransactionMonitorService8's agent context.
     */
    static AgentContext2 getContext()
    {
        return context;
    }
}
