/*
 * Contract for attaching a correlation id to an AMQP client object, reading it back, and clearing
 * it.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

public interface CorrelationHandler {

    void attachCorrelation(Object amqpClientClass, String correlationId) throws Exception;

    Object extractCorrelation(Object amqpClient) throws Exception;

    void clearCorrelation(Object variant1Impl) throws Exception;
}
