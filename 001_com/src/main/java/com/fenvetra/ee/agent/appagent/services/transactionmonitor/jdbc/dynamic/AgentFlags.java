package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.dynamic;

import com.fenvetra.ee.agent.appagent.services.bciengine.MatchCondition;
import com.fenvetra.ee.agent.appagent.services.bciengine.MemberInfo;

/**
 * Which of the JDBC methods matched by the rules may be instrumented: all but those the exclusion matches
 * (none when no exclusion is given).
 */
class AgentFlags extends MatchCondition {

    private final MatchCondition excluded;

    AgentFlags(MatchCondition excluded) {
        this.excluded = excluded;
    }

    @Override
    public boolean matches(MemberInfo member) {
        return excluded == null || !excluded.matches(member);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof AgentFlags) {
            MatchCondition otherExcluded = ((AgentFlags) other).excluded;
            return excluded == null ? otherExcluded == null : excluded.equals(otherExcluded);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return excluded == null ? 0 : excluded.hashCode();
    }
}
