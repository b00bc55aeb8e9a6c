/*
 * One static boolean, false at start, read and written directly.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

public class RabbitMqClientCorrelationInterceptor {
    public static boolean enabled;
}
