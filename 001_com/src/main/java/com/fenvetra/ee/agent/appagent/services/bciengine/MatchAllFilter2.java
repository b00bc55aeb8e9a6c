package com.fenvetra.ee.agent.appagent.services.bciengine;

/**
 * An advice matcher that accepts every type and every method regardless of context. All instances
 * are equal and share one hash code, so any instance can stand for another.
 */
public class MatchAllFilter2 extends AdviceMatcher {

	public static boolean enabled;

	@Override
	public boolean matchesType(ClassRef ctx, ClassHolder matchstate) {
		return true;
	}

	@Override
	public boolean matchesMethod(ClassRef ctx, ClassHolder matchstate) {
		return true;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof MatchAllFilter2)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return MatchAllFilter2.class.getName().hashCode();
	}

}
