/*
 * Attaches a correlation key to a client by reading the header object from the field named by
 * RabbitMqCorrelationResolver.SERVER_FIELD. The inherited getValueFor builds a value holding the
 * key, and that value is written back into the same field.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;

/**
 * Correlation of clients that keep the message headers directly in their own field
 * ({@link RabbitMqCorrelationResolver#SERVER_FIELD}).
 */
class ServerCorrelationHandler extends AbstractContextualProcessor {

    public void attachCorrelation(Object client, String uniqueKey) throws Exception {
        Object headers = extractCorrelation(client);
        // If the field holds null, nothing is attached and no error is raised.
        if (headers != null) {
            Object value = getValueFor(headers, uniqueKey);
            // A null value from getValueFor leaves the field unchanged.
            if (value != null) {
                ReflectionHelper.setFieldValueChecked(client, RabbitMqCorrelationResolver.SERVER_FIELD, value, false);
            }
        }
    }

    public Object extractCorrelation(Object client) throws AgentException {
        return ReflectionHelper.getFieldValue(client, RabbitMqCorrelationResolver.SERVER_FIELD);
    }
}
