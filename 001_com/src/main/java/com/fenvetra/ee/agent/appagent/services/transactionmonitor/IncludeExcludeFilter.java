/*
 * Returns true for any class that matches neither the caller nor the target criteria. A class that
 * matches either of those passes only if it also matches an include or exclude criterion.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.ClassRef;

public class IncludeExcludeFilter extends MatchCriteria2 {
    @Override
    public boolean matches(ClassRef classReference)
    {
        if (matchesAny(callerMatches, classReference) || matchesAny(targetMatches, classReference)) {
            return matchesAny(includeMatches, classReference)
                || matchesAny(excludeMatches, classReference);
        }
        return true;
    }

}
