package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

/**
 * Reads the URI suffix scheme named in a naming configuration.
 */
public class SchemeParser
{
    public static URISuffixScheme schemeFromValue(String value) {
        for (URISuffixScheme scheme : URISuffixScheme.values()) {
            if (scheme.name().equalsIgnoreCase(value)) {
                return scheme;
            }
        }
        return null;
    }
}
