/*
 * Builds the configuration manager by passing all six arguments directly to the XmlConfigManager
 * constructor, so callers depend only on IConfigManager. Any ConfigurationException from that
 * constructor reaches the caller unchanged.
 */
package com.fenvetra.ee.agent.appagent.kernel.config;

import com.fenvetra.ee.agent.appagent.kernel.config.xml.XmlConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.configuration.AgentEditionType;
import com.fenvetra.ee.agent.configuration.ConfigurationException;
import com.fenvetra.ee.util.spi.SliceProvider;

public class ConfigManagerFactory {

    /**
     * Creates the XML-backed IConfigManager.
     */
    public static IConfigManager createConfigManager(String configFilePath, String installPath, String nodeDirName, String agentFileName, AgentEditionType agentEditionType, SliceProvider containerServerName) throws ConfigurationException {
        return new XmlConfigManager(configFilePath, installPath, nodeDirName, agentFileName, agentEditionType, containerServerName);
    }
}
