package com.fenvetra.ee.agent.appagent.kernel.spi.data;

/**
 * An XML block of the agent configuration file.
 */
public interface XmlConfigData {
    public Object getDocument();
}
