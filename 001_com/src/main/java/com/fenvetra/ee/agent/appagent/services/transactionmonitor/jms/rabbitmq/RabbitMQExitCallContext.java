/*
 * Holds the data of one RabbitMQ exit call: the intercepted target object, its first two arguments
 * and a property map that RabbitMQExitCallDelegate fills lazily.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor;

import java.util.Map;

public class RabbitMQExitCallContext extends CallNode {

    private final Object target;
    private Object firstParam;
    private Object secondParam;
    /**
     * Null until the delegate's resolvePropertyValue first builds the map for this call and stores
     * it here.
     */
    private Map<String, String> properties;

    /**
     * Only the first two arguments are kept. With null or short params the missing ones stay null;
     * for example, one argument leaves secondParam null.
     */
    RabbitMQExitCallContext(AbstractExitCallInterceptor enterCall, Object target, Object[] params) {
        super(enterCall);
        this.target = target;
        if (params != null) {
            this.firstParam = (params.length > 0) ? params[0] : null;
            this.secondParam = (params.length > 1) ? params[1] : null;
        }
    }

    Object getTarget() {
        return target;
    }

    Object getFirstParam() {
        return firstParam;
    }

    Object getSecondParam() {
        return secondParam;
    }

    Map<String, String> getProperties() {
        return properties;
    }

    void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }
}
