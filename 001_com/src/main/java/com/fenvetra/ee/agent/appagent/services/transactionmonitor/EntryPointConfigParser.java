/*
 * Turns a definition string into a naming scheme by passing it straight to the registry lookup,
 * with no checks or caching of its own.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class EntryPointConfigParser implements com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ClassNamerFactory {
    public com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme getNamingScheme(String definition) throws IllegalArgumentException {
        return NamingSchemeRegistry.getConfigForName(definition);
    }
}
