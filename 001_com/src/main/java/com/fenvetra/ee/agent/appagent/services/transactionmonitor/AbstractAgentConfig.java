/*
 * Abstract NamingScheme base with one static enabled flag shared by all subclasses.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public abstract class AbstractAgentConfig
        implements com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme {
    public static boolean enabled;
}
