package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.ee.agent.appagent.kernel.spi.data.XmlConfigData;

/**
 * Takes the XML block of its entry when the agent configuration file changes.
 */
public interface ConfigurableComponent {
    public void handleXmlData(XmlConfigData data);
}
