package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.instancecount;

import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchPatternWrapper;

/**
 * This class encapsulates the configuration to gather instance counts for a class.  The
 * configuration includes: <ul> <li>The match pattern for matching classes that are subject
 * to the interceptor</li> <li>The interceptor dispatch rule to translate a matching class&
 * method to an interceptor</li> </ul>
 */
class InstanceCountEntry {

    private MatchPatternWrapper classMatcher;

    private InterceptorBinding2 rule;

    InstanceCountEntry(InstanceCountManager owner, final MatchPatternWrapper classMatcher,
            final InterceptorBinding2 rule) {
        this.owner = owner;
        this.classMatcher = classMatcher;
        this.rule = rule;
    }

    public MatchPatternWrapper getClassMatcher() {
        return classMatcher;
    }

    public InterceptorBinding2 getRule() {
        return rule;
    }

    final InstanceCountManager owner;
}
