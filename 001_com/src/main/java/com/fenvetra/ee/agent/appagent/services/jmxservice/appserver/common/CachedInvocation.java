/*
 * Holds a JMX operation's parameter type names and argument values so that repeated invocations of
 * the same signature can reuse them.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

public class CachedInvocation {
    String[] signature;
    Object[] arguments;

    public CachedInvocation(String[] signature, Object[] arguments) {
        this.signature = signature;
        this.arguments = arguments;
    }
}
