/*
 * Writes a web-service match rule into an XML match-rule element, adding one child element per
 * populated rule field. writeWebServiceRule casts the rule to WebServiceMatchRule. For each
 * non-null name, port, operation, transport URL and endpoint interface, it appends an element
 * whose content comes from StringMatchFactory.create. getRuleTypeName reports an entry from the
 * same static name array, and ExtendedMatchRuleWriter overrides it. When FlowSwitch.enabled is
 * set, each write flips the shared FlowToggle.state that SnapshotDataConverter.parseSnapshotData
 * reads.
 */
package com.fenvetra.ee;

import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Element;
import com.fenvetra.ee.agent.appagent.services.bciengine.FlowToggle;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.webservices.WebServiceMatchRule;
import com.fenvetra.ee.util.XmlDocument;

public class WebServiceMatchRuleWriter extends AbstractMatchRuleWriter {

    /**
     * Element names by index: 0 is the transport URL, 1 the operation, 2 the service name, 3 the
     * endpoint interface and 4 the port. Index 5 is the rule type name.
     */
    private static final String[] elementNames;

    static {
        String[] names = new String[6];

        String s = "".intern();
        names[0] = s;

        s = "".intern();
        names[1] = s;

        s = "".intern();
        names[2] = s;

        s = "".intern();
        names[3] = s;

        s = "".intern();
        names[4] = s;

        s = "".intern();
        names[5] = s;

        elementNames = names;
    }

    @Override
    public String getRuleTypeName() {
        return elementNames[5];
    }

    @Override
    public Element writeWebServiceRule(XmlDocument document, Element matchRuleEl, IMatchPointRule matchPointRule) throws ParserConfigurationException {
        // Read once before the appends, so a change made during them does not affect whether the
        // toggle flips.
        boolean enabled = FlowSwitch.enabled;
        WebServiceMatchRule wsRule = (WebServiceMatchRule) matchPointRule;
        if (wsRule.getWebServiceName() != null) {
            document.appendElement(matchRuleEl, elementNames[2], StringMatchFactory.create(wsRule.getWebServiceName()));
        }
        if (wsRule.getWebServicePort() != null) {
            document.appendElement(matchRuleEl, elementNames[4], StringMatchFactory.create(wsRule.getWebServicePort()));
        }
        if (wsRule.getOperationName() != null) {
            document.appendElement(matchRuleEl, elementNames[1], StringMatchFactory.create(wsRule.getOperationName()));
        }
        if (wsRule.getTransportURL() != null) {
            document.appendElement(matchRuleEl, elementNames[0], StringMatchFactory.create(wsRule.getTransportURL()));
        }
        if (wsRule.getEndPointInterface() != null) {
            document.appendElement(matchRuleEl, elementNames[3], StringMatchFactory.create(wsRule.getEndPointInterface()));
        }
        // The flip happens only after every append succeeds. An exception from the cast or from
        // appendElement leaves the toggle unchanged.
        if (enabled) {
            FlowToggle.state = !FlowToggle.state;
        }
        return matchRuleEl;
    }
}
