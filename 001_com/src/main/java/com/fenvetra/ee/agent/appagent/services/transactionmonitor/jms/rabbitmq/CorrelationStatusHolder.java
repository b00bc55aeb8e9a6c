package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

/**
 * ThreadLocal holding the correlation status of the current thread, initially NOT_NEEDED.
 *
 * @see RabbitMqClientCorrelationHelper
 */
class CorrelationStatusHolder extends ThreadLocal<RabbitMqClientCorrelationHelper.CorrelationStatus.Value> {
    @Override
    protected RabbitMqClientCorrelationHelper.CorrelationStatus.Value initialValue() {
        return RabbitMqClientCorrelationHelper.CorrelationStatus.Value.NOT_NEEDED;
    }
}
