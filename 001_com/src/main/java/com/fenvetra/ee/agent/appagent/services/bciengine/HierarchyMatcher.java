/*
 * Matches by class hierarchy. A single StringMatch feeds both a rule and a filter, alongside a
 * shared match-all policy and the caller's condition, added in that order.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class HierarchyMatcher extends RuleMatcher {

    /**
     * One instance shared by every HierarchyMatcher.
     */
    private static final RuleMatcher2 sharedRule = new MatchAllPolicy();

    public HierarchyMatcher(StringMatch hierarchyMatch, MatchCondition matchCondition) {
        addRule(new StringMatchRule2(hierarchyMatch));
        addRule(sharedRule);
        addRule(new StringMatchFilter(hierarchyMatch));
        addRule(matchCondition);
    }
}
