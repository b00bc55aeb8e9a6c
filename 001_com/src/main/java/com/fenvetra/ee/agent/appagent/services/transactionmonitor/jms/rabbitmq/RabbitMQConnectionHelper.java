package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

import java.lang.reflect.Method;
import java.net.InetAddress;

/** The host a broker connection is open to: the address its public accessor of type InetAddress gives. */
final class RabbitMQConnectionHelper {

    private RabbitMQConnectionHelper() {
    }

    static String getHost(Object conn) {
        if (conn == null) {
            return null;
        }
        for (Method method : conn.getClass().getMethods()) {
            if (method.getParameterTypes().length == 0 && InetAddress.class.isAssignableFrom(method.getReturnType())) {
                try {
                    InetAddress address = (InetAddress) method.invoke(conn);
                    return address == null ? null : address.getHostName();
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }
}
