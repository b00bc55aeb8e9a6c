package com.fenvetra.ee;

import org.w3c.dom.Element;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;

/**
 * Reads the match rules of one entry point type from the configuration XML.
 */
public interface RuleResolver
{
    String getRuleElementName();

    IMatchPointRule parseRule(Element ruleElement);
}
