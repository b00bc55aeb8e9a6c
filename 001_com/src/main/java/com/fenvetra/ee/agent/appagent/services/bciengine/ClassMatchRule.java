package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.util.collections.CollectionUtils2;

import java.util.List;
import java.util.Set;

public class ClassMatchRule extends RuleMatcher {
	private static final AdviceMatcher matchAllFilter = new MatchAllFilter2();
	private static final ClassFilter defaultFilter = new MatchAllFilter();

	public ClassMatchRule(String className) {
		addRule(new HierarchyMatcher2(new StringMatch(StringMatchType.EQUALS,
				className)));

		addRule(new MethodPathFilter(className.replace(".", "/")));
		addRule(defaultFilter);
		// Use the InsnRuleFactory for this rule.
		addRule(new InsnRuleFactory());

	}

	public ClassMatchRule(String className, StringMatch blameTxNameMatcher) {
		this(className);
		addRule(new Flags(blameTxNameMatcher));
	}

	public ClassMatchRule(String className, NamedStrings namedStrings) {
		this(className);
		// Add the method signature matcher to this rule.
		addRule(MethodSpecConverter.toSpecMatcher(namedStrings));
	}

	public ClassMatchRule(String className, List<NamedStrings> namedStrings) {
		this(className);
		// Add the method signature matcher to this rule.
		addRule(MethodSpecConverter.toSpecSet(namedStrings));
	}

	public ClassMatchRule(String className, MatchCondition matchCondition) {
		this(className);
		addRule(matchCondition);
	}

	/**
	 * Creates a class match rule from a class name StringMatch.
	 */
	public ClassMatchRule(StringMatch classNameMatcher) {
		boolean curVal = ClassPatternMatcher.enabled;
		addRule(new HierarchyMatcher2(classNameMatcher));

		// Create a StringMatch for the className that substitutes '/' for '.'
		// and add it to the ClassNameMatchRule.
		StringMatch classMatch = new StringMatch(
				classNameMatcher.getMatchType(), classNameMatcher
						.getMatchPattern().replace(".", "/"));

		// Add the class name matcher to RuleMatcher for this rule.
		addRule(new ClassNameMatchRule(classMatch));
		// Add the default filter to the RuleMatcher for this rule.
		addRule(defaultFilter);
		// Use the InsnRuleFactory for this rule.
		addRule(new InsnRuleFactory());
		if (BciEngineState.enabled) {
			ClassPatternMatcher.enabled = !curVal;
		}
	}

	public ClassMatchRule(StringMatch classNameMatcher,
			StringMatch blameTxNameMatcher) {
		this(classNameMatcher);
		addRule(MatchUtils.toMatcher(blameTxNameMatcher));
	}

	public ClassMatchRule(StringMatch classNameMatcher,
			NamedStrings namedStrings) {
		this(classNameMatcher);
		// Add the method signature matcher to this rule.
		addRule(MethodSpecConverter.toSpecMatcher(namedStrings));
	}

	public ClassMatchRule(StringMatch classNameMatcher,
			List<NamedStrings> namedStrings) {
		this(classNameMatcher);
		// Add the method signature matcher to this rule.
		addRule(MethodSpecConverter.toSpecSet(namedStrings));
	}

	public ClassMatchRule(String clazz,String[] hashtableKeys) {
		this(clazz);
		Set set = CollectionUtils2.toHashSet(hashtableKeys);
		addRule(new NameSetMatcher(set));
    }

}
