/*
 * Wraps another AdviceMatcher and inverts both its type answer and its method answer, so the rule
 * matches exactly where its delegate does not. Equality and hash code are taken from the delegate,
 * so negations of equal rules are equal.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

public class NegatingRule extends AdviceMatcher {

	private final AdviceMatcher delegate;

	/**
	 * The delegate must not be null, because every method calls it directly.
	 */
	public NegatingRule(AdviceMatcher delegate) {
		this.delegate = delegate;
	}

	@Override
	public boolean matchesType(ClassRef classRef, ClassHolder classHolder) {
		boolean bMatch = delegate.matchesType(classRef, classHolder);
		return !bMatch;
	}

	@Override
	public boolean matchesMethod(ClassRef classRef, ClassHolder classHolder) {
		boolean bMatch = delegate.matchesMethod(classRef, classHolder);
		return !bMatch;
	}

	@Override
	public boolean equals(Object obj) {
	    if (this == obj)
	        return true;
	    if (obj == null || getClass() != obj.getClass())
	        return false;

	    NegatingRule other = (NegatingRule) obj;
	    if (! delegate.equals(other.delegate))
	        return false;

	    return true;
	}

	@Override
	public int hashCode() {
	    return delegate.hashCode();
	}

}
