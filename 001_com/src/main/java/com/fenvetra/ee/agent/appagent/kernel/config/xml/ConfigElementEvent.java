package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import com.fenvetra.ee.agent.appagent.kernel.spi.data.XmlConfigData;
import org.w3c.dom.Element;

/**
 * The changed XML block of an entry of the agent configuration file.
 */
class ConfigElementEvent implements XmlConfigData {
    private final Element element;

    ConfigElementEvent(Element element) {
        this.element = element;
    }

    public Object getDocument() {
        return this.element;
    }
}
