/*
 * Lets code outside the package build an AgentLoader, whose constructor is package-private; the
 * loader reads its settings as it is built.
 */
package com.fenvetra.ee.agent.configuration;

import com.fenvetra.ee.util.logging.AgentLogger;

/**
 * Creates the loader of the bootstrap settings.
 */
public final class AgentLoaderFactory {
    private AgentLoaderFactory() {
    }

    public static AgentLoader create(AgentLogger logger, String configFile, AgentEditionType edition)
            throws ConfigurationException {
        return new AgentLoader(logger, configFile, edition);
    }
}
