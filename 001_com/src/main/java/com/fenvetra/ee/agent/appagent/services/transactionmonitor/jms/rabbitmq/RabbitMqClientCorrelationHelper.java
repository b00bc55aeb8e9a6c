package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

import org.apache.log4j.Logger;

/**
 * Puts the correlation header of the current exit call into the message a client sends, once per exit call, and
 * takes it out again when the send returns.
 */
class RabbitMqClientCorrelationHelper {

    static class CorrelationStatus {
        enum Value { NOT_NEEDED, ATTACHED }
    }

    private static final Logger logger = Logger.getLogger("".intern());
    private static final CorrelationStatusHolder status = new CorrelationStatusHolder();
    private static final RabbitMqCorrelationResolver resolver = new RabbitMqCorrelationResolver();

    /** A new exit call begins on this thread: its header is not attached yet. */
    static void reset() {
        status.set(CorrelationStatus.Value.NOT_NEEDED);
    }

    void setCorrelationHeader(Object client, String header) {
        if (client == null || status.get() == CorrelationStatus.Value.ATTACHED) {
            return;
        }
        try {
            resolver.getHandler(client.getClass()).attachCorrelation(client, header);
            status.set(CorrelationStatus.Value.ATTACHED);
        } catch (Exception e) {
            logger.warn(header, e);
        }
    }

    void clearCorrelationHeader(Object client) {
        if (client == null || status.get() != CorrelationStatus.Value.ATTACHED) {
            return;
        }
        try {
            resolver.getHandler(client.getClass()).clearCorrelation(client);
        } catch (Exception e) {
            logger.warn(client.getClass().getName(), e);
        } finally {
            status.set(CorrelationStatus.Value.NOT_NEEDED);
        }
    }
}
