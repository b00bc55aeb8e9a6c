package com.fenvetra.ee;

import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Element;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.util.XmlDocument;

/**
 * Writes the match rule of one kind of match point into its XML element: the kind's type name and the
 * rule's own elements.
 */
public abstract class AbstractMatchRuleWriter {

    public abstract String getRuleTypeName();

    public abstract Element writeWebServiceRule(XmlDocument document, Element matchRuleEl, IMatchPointRule matchPointRule)
            throws ParserConfigurationException;
}
