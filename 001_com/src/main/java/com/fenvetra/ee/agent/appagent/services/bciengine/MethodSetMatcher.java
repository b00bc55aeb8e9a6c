/*
 * Matches a member when its name and descriptor pair is in a fixed set built from the given
 * signatures. Two matchers are equal when their sets hold the same elements.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.util.collections.CollectionUtils2;

import java.util.Iterator;
import java.util.Set;

public class MethodSetMatcher extends MatchCondition {
	
	private Set<MethodSignature> entries;

	public MethodSetMatcher(MethodSignature[] methods) {
		if(methods == null) throw new IllegalArgumentException("".intern());
		this.entries = CollectionUtils2.asSet(methods);
	}

	@Override
	public boolean matches(MemberInfo memberInfo) {
		return entries.contains(new MethodSignature(memberInfo.getName(), memberInfo.getDescriptor()));
	}
	
	public boolean equals(Object o) {
		if(o == null || !(o instanceof MethodSetMatcher)) return false;
		// Equal size plus every element of the other being contained here amounts to set equality.
		if(((MethodSetMatcher)o).entries.size() != entries.size()) return false;
		Iterator it = ((MethodSetMatcher)o).entries.iterator();
		while(it.hasNext()) {
			if(!entries.contains(it.next())) return false;
		}
		return true;
	}
	
	public int hashCode() {
		int result = 17;
		Iterator it = entries.iterator();
		while(it.hasNext()) {
			// Folds hashes in iteration order starting from 17, so one entry with hash 5 gives
			// 37*17+5 = 634.
			result = 37 * result + ((MethodSignature)it.next()).hashCode();
		}
		return result;
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("".intern());
		sb.append("".intern()).append(entries);
		sb.append('}');
		return sb.toString();
	}
}
