package com.fenvetra.ee.agent.appagent.services.bciengine;

/**
 * The method condition of a rule that names no methods: every member matches.
 */
public class InsnRuleFactory extends MatchCondition {

    @Override
    public boolean matches(MemberInfo member) {
        return true;
    }

    @Override
    public int hashCode() {
        return InsnRuleFactory.class.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof InsnRuleFactory;
    }
}
