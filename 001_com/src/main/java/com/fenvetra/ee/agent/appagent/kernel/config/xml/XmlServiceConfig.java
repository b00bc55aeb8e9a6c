/*
 * Wraps a DOM Element as service configuration data of type XML and returns the element unchanged
 * from getData; after the no-argument constructor, the element stays null until setElement is
 * called.
 */
package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import org.w3c.dom.Element;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigDataTypes;

public class XmlServiceConfig implements ServiceConfigData {
	private Element element;

	public XmlServiceConfig() {
		
    }

	public XmlServiceConfig(Element element) {
		this.element = element;
    }

	@Override
    public ServiceConfigDataTypes getType() {
	    return ServiceConfigDataTypes.XML;
    }

	public void setElement(Element element) {
		this.element = element;
	}

	@Override
    public Object getData() {
	    return element;
    }
}
