/*
 * Combines two class filters with logical AND and checks the right filter only when the left one
 * matched. Equality ignores operand order, and the hash weights both operand hashes equally, so
 * swapped pairs stay consistent.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

public class AndMatcher extends ClassFilter {

	private ClassFilter left;
	private ClassFilter right;

	public AndMatcher(ClassFilter left, ClassFilter right) {
		if(left == null || right == null) 
			throw new IllegalArgumentException("".intern());
		this.left = left;
		this.right = right;
	}

	@Override
	public boolean matches(ClassRef context) {
		boolean result = left.matches(context);
		if(result) result = right.matches(context);
		return result;
	}

	public boolean equals(Object obj) {
		if(obj == null || !(obj instanceof AndMatcher)) return false;
		AndMatcher og = (AndMatcher)obj;
		return (og.left.equals(left) && og.right.equals(right)) ||
			(og.left.equals(right) && og.right.equals(left));
	}

	public int hashCode() {
		// Expands to 23273 + 37*left + 37*right. For example, hashes 1 and 2 give 23384 in either
		// order.
		return 37 * (37 * 17 + left.hashCode()) + 37 * right.hashCode();
	}

	public String toString() {
		return "".intern() + left + 
			"".intern() + right + "";
	}	
}
