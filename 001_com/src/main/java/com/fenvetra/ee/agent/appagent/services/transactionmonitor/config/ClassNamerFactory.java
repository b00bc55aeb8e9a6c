package com.fenvetra.ee.agent.appagent.services.transactionmonitor.config;

/**
 * Gives the {@link NamingScheme} registered under a naming scheme type.
 */
public interface ClassNamerFactory {

    NamingScheme getNamingScheme(String namingSchemeType) throws IllegalArgumentException;
}
