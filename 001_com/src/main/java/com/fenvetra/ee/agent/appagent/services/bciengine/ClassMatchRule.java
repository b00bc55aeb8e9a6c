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
		add(new HierarchyMatcher2(new StringMatch(StringMatchType.EQUALS,
				className)));

		add(new MethodPathFilter(className.replace(".", "/")));
		add(defaultFilter);
		// Use the InsnRuleFactory for this rule.
		add(new InsnRuleFactory());

	}

	public ClassMatchRule(String className, StringMatch blameTxNameMatcher) {
		this(className);
		add(new Flags(blameTxNameMatcher));
	}

	public ClassMatchRule(String className, NamedStrings namedStrings) {
		this(className);
		// Add the method signature matcher to this rule.
		add(MethodSpecConverter.toSpecMatcher(namedStrings));
	}

	public ClassMatchRule(String className, List<NamedStrings> namedStrings) {
		this(className);
		// Add the method signature matcher to this rule.
		add(MethodSpecConverter.toSpecSet(namedStrings));
	}

	public ClassMatchRule(String className, MatchCondition matchCondition) {
		this(className);
		add(matchCondition);
	}

	/**
	 * Creates a class match rule from a class name StringMatch.
	 */
	public ClassMatchRule(StringMatch classNameMatcher) {
		boolean curVal = ClassPatternMatcher.enabled;
		add(new HierarchyMatcher2(classNameMatcher));

		// Create a StringMatch for the className that substitutes '/' for '.'
		// and add it to the ClassNameMatchRule.
		StringMatch classMatch = new StringMatch(
				classNameMatcher.getMatchType(), classNameMatcher
						.getMatchPattern().replace(".", "/"));

		// Add the class name matcher to RuleMatcher for this rule.
		add(new ClassNameMatchRule(classMatch));
		// Add the default filter to the RuleMatcher for this rule.
		add(defaultFilter);
		// Use the InsnRuleFactory for this rule.
		add(new InsnRuleFactory());
		if (BciEngineState.enabled) {
			ClassPatternMatcher.enabled = !curVal;
		}
	}

	public ClassMatchRule(StringMatch classNameMatcher,
			StringMatch blameTxNameMatcher) {
		this(classNameMatcher);
		add(MatchUtils.toMatcher(blameTxNameMatcher));
	}

	public ClassMatchRule(StringMatch classNameMatcher,
			NamedStrings namedStrings) {
		this(classNameMatcher);
		// Add the method signature matcher to this rule.
		add(MethodSpecConverter.toSpecMatcher(namedStrings));
	}

	public ClassMatchRule(StringMatch classNameMatcher,
			List<NamedStrings> namedStrings) {
		this(classNameMatcher);
		// Add the method signature matcher to this rule.
		add(MethodSpecConverter.toSpecSet(namedStrings));
	}

	public ClassMatchRule(String clazz,String[] hashtableKeys) {
		this(clazz);
		Set set = CollectionUtils2.toHashSet(hashtableKeys);
		add(new NameSetMatcher(set));
    }

}
