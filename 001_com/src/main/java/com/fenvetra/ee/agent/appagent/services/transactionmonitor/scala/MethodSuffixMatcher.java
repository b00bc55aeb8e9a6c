/*
 * Matches a member when the text after the last ')' in its descriptor equals the given suffix. For
 * example, "(I)V" yields "V".
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.services.bciengine.MatchCondition;
import com.fenvetra.ee.agent.appagent.services.bciengine.MemberInfo;

class MethodSuffixMatcher extends MatchCondition {
	public MethodSuffixMatcher(String methodSuffix) {
		this.methodSuffix = methodSuffix;
	}

	@Override
	public boolean matches(MemberInfo mi) {
		boolean ret = false;
		if (mi != null) {
			String descriptor = mi.getDescriptor();
			if (descriptor != null) {
				int closeParen = descriptor.lastIndexOf(')');
				// A value above zero rules out a missing ')', which gives -1, and a descriptor
				// that starts with ')'.
				if (closeParen > 0) {
					String method = descriptor.substring(closeParen + 1);
					ret = methodSuffix.equals(method);
				}
			}
		}
		return ret;
	}

	@Override
	public int hashCode() {
		// Equality and hashing depend only on the class and ignore methodSuffix, so any two
		// instances compare equal.
		return getClass().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass().equals(getClass());
	}

	private String methodSuffix;
}
