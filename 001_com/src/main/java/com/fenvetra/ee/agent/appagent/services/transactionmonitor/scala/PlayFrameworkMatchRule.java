package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

/**
 * The POJO match rule of the Play controllers written in Java: classes inheriting from the Play controller
 * class, any method.
 */
public class PlayFrameworkMatchRule extends POJOMatchRule {
    // controller class name, display name (hidden strings)
    private static final String[] strings = { "", "" };

    public PlayFrameworkMatchRule(POJOMatchType matchClassType, StringMatch classMatch, StringMatch[] methodMatch) {
        super(matchClassType, classMatch, methodMatch);
    }

    public static PlayFrameworkMatchRule getJavaPlayMatchRule() {
        PlayFrameworkMatchRule rule = new PlayFrameworkMatchRule(POJOMatchType.INHERITS_FROM_CLASS,
                new StringMatch(StringMatchType.EQUALS, strings[0]), new StringMatch[0]);
        rule.setDisplayName(strings[1]);
        return rule;
    }
}
