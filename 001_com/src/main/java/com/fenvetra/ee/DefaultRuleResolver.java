package com.fenvetra.ee;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchRule;
import org.w3c.dom.Element;

/**
 * The rule resolver of entry point types whose rules carry no criteria of their own: a rule is read as a plain
 * match rule with its enabled flag and priority (enabled and priority 0 when absent). The element and attribute names are hidden in this build, so
 * they are empty.
 */
public class DefaultRuleResolver implements RuleResolver {
    private static final String RULE_ELEMENT = "";
    private static final String ENABLED_ATTRIBUTE = "";
    private static final String PRIORITY_ATTRIBUTE = "";
    private static final DefaultRuleResolver instance = new DefaultRuleResolver();

    public static DefaultRuleResolver getInstance() {
        return instance;
    }

    public String getRuleElementName() {
        return RULE_ELEMENT;
    }

    public IMatchPointRule parseRule(Element ruleElement) {
        TransactionMatchRule rule = new TransactionMatchRule();
        String enabled = ruleElement.getAttribute(ENABLED_ATTRIBUTE);
        if (enabled.length() > 0) {
            rule.setEnabled(Boolean.parseBoolean(enabled.trim()));
        }
        String priority = ruleElement.getAttribute(PRIORITY_ATTRIBUTE);
        if (priority.length() > 0) {
            rule.setPriority(Integer.parseInt(priority.trim()));
        }
        return rule;
    }
}
