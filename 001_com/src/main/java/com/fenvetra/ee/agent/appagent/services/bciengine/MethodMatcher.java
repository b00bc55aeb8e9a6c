/*
 * Joins two conditions with a logical AND; equality and hashing depend on which condition sits in
 * which slot.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

/**
 * Matches the members that the rules match and that the second condition allows as well.
 */
public class MethodMatcher extends MatchCondition {

    private final MatchCondition rules;
    private final MatchCondition allowed;

    public MethodMatcher(MatchCondition rules, MatchCondition allowed) {
        this.rules = rules;
        this.allowed = allowed;
    }

    @Override
    public boolean matches(MemberInfo member) {
        // Short-circuits: when the rules reject a member, the second condition is never asked.
        return rules.matches(member) && allowed.matches(member);
    }

    @Override
    public boolean equals(Object otherObj) {
        if (otherObj instanceof MethodMatcher) {
            MethodMatcher other = (MethodMatcher) otherObj;
            return other.rules.equals(rules) && other.allowed.equals(allowed);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // With hashes r and a this is 629 + 37*r + a, so swapping the two conditions usually
        // changes the hash, in line with equals, which also depends on order.
        return 17 * 37 + 37 * rules.hashCode() + allowed.hashCode();
    }
}
