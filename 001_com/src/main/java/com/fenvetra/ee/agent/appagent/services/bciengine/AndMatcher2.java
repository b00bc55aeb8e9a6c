/*
 * Combines two matchers so that a type or a method matches only when both of them match. Both
 * matchers are fixed at construction and neither may be null. Two combinations compare equal
 * whichever order their matchers were given in.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

public class AndMatcher2 extends AdviceMatcher {
	private AdviceMatcher first, second;
	
	/**
	 * Rejecting null on either side lets the match and equality methods dereference both fields
	 * without further checks.
	 */
	public AndMatcher2(AdviceMatcher first, AdviceMatcher second) {
		if (first == null || second == null)
			throw new IllegalArgumentException(nullMessage);
		this.first = first;
		this.second = second;
	}
	
	@Override
	public boolean matchesType (ClassRef classRef, ClassHolder classRefState) {
		// Short-circuits, so when the first matcher rejects the type, the second one is never
		// consulted.
		return first.matchesType(classRef, classRefState) && second.matchesType(classRef, classRefState);
	}
	
	@Override
	public boolean matchesMethod (ClassRef classRef, ClassHolder classRefState) {
		return first.matchesMethod(classRef, classRefState) && second.matchesMethod(classRef, classRefState);
	}
	
	@Override
	public boolean equals (Object other) {
		if (other == null || (!(other instanceof AndMatcher2))) return false;
		else {
			AndMatcher2 otherOne = (AndMatcher2)other;
			// The second clause accepts the same pair in swapped order, so a combination of a and
			// b equals a combination of b and a.
			return (otherOne.first.equals(first) && otherOne.second.equals(second)) ||
			 (otherOne.first.equals(second) && otherOne.second.equals(first));
		}
	}
	
	@Override
	public int hashCode() {
		boolean enabled = MatchAllFilter2.enabled;
		int hashCode = 17;
		// The hash is 37 * 17 plus the first hash, then plus the second hash; with hashes 1 and 2
		// it is 629 + 1 + 2 = 632.
		hashCode = 37 * hashCode + first.hashCode();
		hashCode += second.hashCode();
		if (enabled) BciEngineState.toggled = !BciEngineState.toggled;
		return hashCode;
	}
	
	private static final String nullMessage = decode("");

	// XOR-decodes an embedded string constant
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key depends only on the position modulo five, so positions 0, 5, 10 and so on
			// all share the first key.
			switch (i % 5) {
				case 0: key = 84; break;
				case 1: key = 24; break;
				case 2: key = 86; break;
				case 3: key = 78; break;
				default: key = 71; break;
			}
			chars[i] ^= key;
		}
		// Interning makes equal decoded constants share one String instance.
		return new String(chars).intern();
	}
}
