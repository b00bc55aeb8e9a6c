/*
 * Class filter that decides whether a class name passes by checking it against four optional lists
 * of StringMatch rules, and that also carries the interceptor bindings to apply. The add methods
 * create each list lazily through addMatch, and matches tests the class name against those lists.
 * hashCode and equals compare only the four lists, so two filters with different handlers or
 * matchAll settings can still be equal.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassRef;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.util.collections.ObjectEquality;

import java.util.ArrayList;
import java.util.List;

public class MatchCriteria2 extends ClassFilter {
	private static final String[] encodedStrings = {
		decodeString(toObfuscatedChars("")), 
		decodeString(toObfuscatedChars("")), 
		decodeString(toObfuscatedChars("")), 
		decodeString(toObfuscatedChars("")), 
		decodeString(toObfuscatedChars("")), 
		decodeString(toObfuscatedChars(""))};

	/**
	 * Selects which of the two decision paths matches takes; the no-argument constructor leaves it
	 * false.
	 */
	private boolean matchAll = false;
	private List<InterceptorBinding2> handlers;
	protected List<StringMatch> includeMatches;
	protected List<StringMatch> excludeMatches;
	protected List<StringMatch> callerMatches;
	protected List<StringMatch> targetMatches;

	public MatchCriteria2(boolean matchAll) {
		this.matchAll = matchAll;
	}

	protected MatchCriteria2() {

	}

	/**
	 * Stays null until the first addHandler call.
	 */
	public List<InterceptorBinding2> getHandlers() {
		return handlers;
	}

	/**
	 * Empties an existing list rather than dropping it, so a cleared list is no longer null; in
	 * matchAll mode, matches tests for null, not for empty.
	 */
	public void clearExcludeMatches() {
		if (null != this.excludeMatches) {
			this.excludeMatches.clear();
		}
	}

	public void clearTargetMatches() {
		if (null != this.targetMatches) {
			this.targetMatches.clear();
		}
	}

	public void addHandler(InterceptorBinding2 handler) {
		if (null == this.handlers) {
			this.handlers = new ArrayList<InterceptorBinding2>(2);
		}

		this.handlers.add(handler);
	}

	public void addIncludeMatch(StringMatch match) {
		addMatch(1, match);
	}

	public void addExcludeMatch(StringMatch match) {
		addMatch(3, match);
	}

	public void addCallerMatch(StringMatch match) {
		addMatch(2, match);
	}

	public void addTargetMatch(StringMatch match) {
		addMatch(4, match);
	}

	/**
	 * Rule type 1 fills includeMatches, 2 excludeMatches, 3 callerMatches and 4 targetMatches,
	 * creating the list with room for two on first use; any other number stores nothing.
	 */
	private void addMatch(int ruleType, StringMatch match) {
		List list = null;
		switch (ruleType) {
		case 1:
			if (this.includeMatches == null)
				this.includeMatches = new ArrayList<StringMatch>(2);
			list = this.includeMatches;
			break;
		case 2:
			if (this.excludeMatches == null)
				this.excludeMatches = new ArrayList<StringMatch>(2);
			list = this.excludeMatches;
			break;
		case 3:
			if (this.callerMatches == null)
				this.callerMatches = new ArrayList<StringMatch>(2);
			list = this.callerMatches;
			break;
		case 4:
			if (this.targetMatches == null)
				this.targetMatches = new ArrayList(2);
			list = this.targetMatches;
		}

		if (null != list) {
			match.setMatchPattern(match.getMatchPattern().replace("", ""));
			list.add(match);
		}
	}

	@Override
	public boolean matches(ClassRef callerClass) {
		// In matchAll mode a class is rejected outright only when neither the caller nor the
		// target list exists. A name that hits a caller or target rule passes only if it also hits
		// an include or exclude rule, and a name that hits neither passes.
		if (this.matchAll) {
			if ((null == this.callerMatches) && (null == this.targetMatches)) {
				return false;
			}
			if ((matchesAny(this.callerMatches, callerClass)) || (matchesAny(this.targetMatches, callerClass))) {
				return (matchesAny(this.includeMatches, callerClass)) || (matchesAny(this.excludeMatches, callerClass));
			}
			return true;
		}

		// Outside matchAll mode the name must hit an include or exclude rule, and is then rejected
		// if it also hits a caller or target rule; for example, a name that hits only an include
		// rule returns true.
		if (!matchesAny(this.includeMatches, callerClass))
			if (!matchesAny(this.excludeMatches, callerClass)) {
				return false;
			}

		if ((matchesAny(this.callerMatches, callerClass)) || (matchesAny(this.targetMatches, callerClass))) {
			return false;
		}
		return true;
	}

	/**
	 * Returns true at the first rule whose matchString accepts the class name; a null list yields
	 * false.
	 */
	protected boolean matchesAny(List<StringMatch> matches, ClassRef classRef) {
		boolean b = IdGenerator.flag;
		boolean bool = false;
		if (null != matches) {
			for (int i = 0; i < matches.size(); i++) {
				StringMatch sm = (StringMatch) matches.get(i);
				if (sm.matchString(classRef.getName())) {
					bool = true;
					break;
				}
				if (b)
					break;
			}
		}

		return bool;
	}

	@Override
	public int hashCode() {
		boolean b = IdGenerator.flag;
		// Each of the four lists is folded in with multiplier 31 and a null list counts as 0,
		// matching the fields that equals compares.
		int result = 0;
		result = 31 * result + (this.includeMatches != null ? this.includeMatches.hashCode() : 0);
		result = 31 * result + (this.excludeMatches != null ? this.excludeMatches.hashCode() : 0);
		result = 31 * result + (this.callerMatches != null ? this.callerMatches.hashCode() : 0);
		result = 31 * result + (this.targetMatches != null ? this.targetMatches.hashCode() : 0);
		if (BciEngineState.debugMode) {
			IdGenerator.flag = !b;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if ((obj instanceof MatchCriteria2)) {
			MatchCriteria2 other = (MatchCriteria2) obj;
			return (ObjectEquality.areCollectionEqual(this.includeMatches, other.includeMatches)) && (ObjectEquality.areCollectionEqual(this.excludeMatches, other.excludeMatches)) && (ObjectEquality.areCollectionEqual(this.callerMatches, other.callerMatches)) && (ObjectEquality.areCollectionEqual(this.targetMatches, other.targetMatches));
		}
		return false;
	}

	public boolean hasMatches() {
		// A non-empty include, exclude or caller list is enough, but target rules count only when
		// at least one handler is also registered.
		return ((this.includeMatches != null) && (this.includeMatches.size() > 0)) || ((this.excludeMatches != null) && (this.excludeMatches.size() > 0)) || ((this.callerMatches != null) && (this.callerMatches.size() > 0)) || ((this.targetMatches != null) && (this.targetMatches.size() > 0) && (this.handlers != null) && (this.handlers.size() > 0));
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Decoded labels from encodedStrings are interleaved with the four lists and the handler
		// list.
		sb.append(encodedStrings[1]).append(this.includeMatches).append(encodedStrings[2]).append(this.excludeMatches).append(encodedStrings[5]).append(this.callerMatches).append(encodedStrings[4]).append(this.targetMatches).append(encodedStrings[3]).append(this.handlers).append(encodedStrings[0]);
		return sb.toString();

	}

	private static char[] toObfuscatedChars(String source) {
		return source.toCharArray();
	}

	private static String decodeString(char[] chars) {

		for (int i = 0, n = chars.length; i < n; i++) {
			// XORs each character with a repeating five-character key, where position i uses key
			// character i % 5, and interns the result.
			chars[i] = (char) (chars[i] ^ ("\u0011[G'C".charAt(i % 5)));
		}

		return new String(chars).intern();
	}
}
