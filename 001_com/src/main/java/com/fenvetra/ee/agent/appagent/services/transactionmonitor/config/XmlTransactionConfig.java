package com.fenvetra.ee.agent.appagent.services.transactionmonitor.config;

import org.w3c.dom.Element;

/**
 * A configuration source read from the root element of the transaction monitor XML.
 */
public class XmlTransactionConfig implements TransactionConfig {

    private final Element element;

    public XmlTransactionConfig(Element element) {
        this.element = element;
    }

    public Element getElement() {
        return element;
    }

    @Override
    public EntryPointConfigurationType getType() {
        return EntryPointConfigurationType.XML;
    }
}
