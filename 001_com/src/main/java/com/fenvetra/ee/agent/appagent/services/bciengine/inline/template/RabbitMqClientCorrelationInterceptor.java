/*
 * Holds a single public static int that other classes reach by class name.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.inline.template;

public class RabbitMqClientCorrelationInterceptor {
    public static int flag;
}
