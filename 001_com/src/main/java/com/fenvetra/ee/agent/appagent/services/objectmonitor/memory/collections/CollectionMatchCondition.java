package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.agent.appagent.services.bciengine.MatchCondition;
import com.fenvetra.ee.agent.appagent.services.bciengine.MemberInfo;

import java.lang.reflect.Modifier;

/**
 * The methods of a collection class the size hooks of {@link CollectionCaptureManager} go on: public ones only, and
 * only those called on an instance, when asked.
 */
public class CollectionMatchCondition extends MatchCondition {
    private final boolean publicOnly;
    private final boolean instanceOnly;

    public CollectionMatchCondition(boolean publicOnly, boolean instanceOnly) {
        this.publicOnly = publicOnly;
        this.instanceOnly = instanceOnly;
    }

    public boolean matches(MemberInfo member) {
        if (publicOnly && !Modifier.isPublic(member.getModifiers())) {
            return false;
        }
        return !(instanceOnly && member.isStatic());
    }

    public boolean equals(Object other) {
        if (!(other instanceof CollectionMatchCondition)) {
            return false;
        }
        CollectionMatchCondition condition = (CollectionMatchCondition) other;
        return condition.publicOnly == publicOnly && condition.instanceOnly == instanceOnly;
    }

    public int hashCode() {
        return (publicOnly ? 2 : 0) + (instanceOnly ? 1 : 0);
    }
}
