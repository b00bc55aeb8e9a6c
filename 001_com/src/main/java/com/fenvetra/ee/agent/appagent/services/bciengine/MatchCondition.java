/*
 * Abstract predicate over a MemberInfo; subclasses must define equals and hashCode, so conditions
 * can act as set or map keys.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

public abstract class MatchCondition {
    public abstract boolean matches(MemberInfo member);

    @Override
    public abstract int hashCode();

    @Override
    public abstract boolean equals(Object other);
}
