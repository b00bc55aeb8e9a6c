/*
 * Matches everything: matches returns true whatever its arguments. Every instance equals every
 * other and shares one hash taken from the class name, so duplicates collapse into one entry in
 * hash-based sets.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

/**
 * This rule matcher always {@link #matches(ClassRef, ClassHolder, ExitCallResult)}.
 */
public class MatchAllPolicy extends RuleMatcher2 {

    public static boolean enabled;

    @Override
    public boolean matches(ClassRef tx, ClassHolder matchState, ExitCallResult payload) {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        // No state is compared; any MatchAllPolicy, subclasses included, is equal.
        if (obj == null || !(obj instanceof MatchAllPolicy)) {
            return false;
        }
        else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Hashing the class name gives one constant for all instances, consistent with equals.
        return MatchAllPolicy.class.getName().hashCode();
    }
}
