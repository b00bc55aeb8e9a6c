package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

import java.util.HashMap;
import java.util.Map;

/**
 * A thread's view of message headers: the headers with the correlation header put in (a new map of the headers'
 * own class where it can be made, as the original may not be changeable), and taken out again.
 */
class CorrelationState {
    private static final String headerName = "".intern();
    private final Class<?> type;

    CorrelationState(Class<?> type) {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    Object getValue(Object msg, String key) {
        Map<String, Object> headers;
        try {
            headers = (Map<String, Object>) type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            headers = new HashMap<String, Object>();
        }
        if (msg instanceof Map) {
            headers.putAll((Map<String, Object>) msg);
        }
        headers.put(headerName, key);
        return headers;
    }

    void clear(Object msg) {
        if (msg instanceof Map) {
            ((Map<?, ?>) msg).remove(headerName);
        }
    }
}
