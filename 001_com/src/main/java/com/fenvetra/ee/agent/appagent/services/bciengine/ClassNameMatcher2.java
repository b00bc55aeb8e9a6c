/*
 * Builds a rule-based matcher aimed at classes selected either by an exact dotted name or by a
 * StringMatch pattern. Every constructor first installs the same kind of base rules: a
 * MethodMatchRule over the name, a class-path rule on the slash form, the shared match-all filter
 * and an instruction rule factory. It then appends whatever narrowing the extra arguments supply,
 * such as a match condition, a change filter, an annotation match, one or more method
 * specifications or a set of names.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.util.collections.CollectionUtils2;

import java.util.List;
import java.util.Set;

public class ClassNameMatcher2 extends RuleMatcher {

    private static final AdviceMatcher sharedFilter = new MatchAllFilter2();
    private static final ClassFilter defaultMatcher = new MatchAllFilter();

    /**
     * The base rules, in order, are an EQUALS match on the dotted name, a ClassPathFilter on the
     * same name with dots turned into slashes (so "a.b.C" becomes "a/b/C"), the shared
     * defaultMatcher and a fresh InsnRuleFactory.
     */
    public ClassNameMatcher2(String className) {
        addRule(new MethodMatchRule(new StringMatch(StringMatchType.EQUALS, className)));
        addRule(new ClassPathFilter(className.replace(".", "/")));
        addRule(defaultMatcher);
        addRule(new InsnRuleFactory());
    }

    public ClassNameMatcher2(String className, MatchCondition matchCondition) {
        this(className);
        addRule(matchCondition);
    }

    /**
     * The condition is added before the change filter.
     */
    public ClassNameMatcher2(String className, ClassFilter changeFilter, MatchCondition matchCondition) {
        this(className);
        addRule(matchCondition);
        addRule(changeFilter);
    }

    /**
     * Here the annotation match is wrapped in Flags, while the StringMatch-based constructor below
     * uses MatchUtils.toMatcher instead.
     */
    public ClassNameMatcher2(String className, StringMatch annotationMatch) {
        this(className);
        addRule(new Flags(annotationMatch));
    }

    /**
     * The rule order is the base rules, then the annotation rule, then the change filter.
     */
    public ClassNameMatcher2(String className, ClassFilter changeFilter, StringMatch annotationMatch) {
        this(className, annotationMatch);
        addRule(changeFilter);
    }

    public ClassNameMatcher2(String className, ClassFilter changeFilter, NamedStrings optionalSpec) {
        this(className);
        addRule(changeFilter);
        addRule(MethodSpecConverter.toSpecMatcher(optionalSpec));
    }

    public ClassNameMatcher2(String className, NamedStrings optionalSpec) {
        this(className);
        addRule(MethodSpecConverter.toSpecMatcher(optionalSpec));
    }


    /**
     * The names are copied into a hash set, so duplicates collapse and order is lost.
     */
    public ClassNameMatcher2(String className, String[] classes) {
        this(className);
        Set<String> set = CollectionUtils2.toHashSet(classes);
        addRule(new NameSetMatcher(set));
    }

    public ClassNameMatcher2(String className, List<NamedStrings> methodSpecs) {
        this(className);
        addRule(MethodSpecConverter.toSpecSet(methodSpecs));
    }


    public ClassNameMatcher2(StringMatch classMatch) {
        addRule(new MethodMatchRule(classMatch));
        // The first rule keeps the pattern as given; the second sees only the slash form, with the
        // match type unchanged.
        classMatch = new StringMatch(classMatch.getMatchType(), classMatch.getMatchPattern().replace(".", "/"));
        addRule(new StringMatchRule(classMatch));
        addRule(defaultMatcher);
        addRule(new InsnRuleFactory());
    }

    public ClassNameMatcher2(StringMatch classMatch, StringMatch annotationMatch) {
        this(classMatch);
        addRule(MatchUtils.toMatcher(annotationMatch));
    }


    public ClassNameMatcher2(StringMatch classMatch, NamedStrings optionalSpec) {
        this(classMatch);
        addRule(MethodSpecConverter.toSpecMatcher(optionalSpec));
    }

    public ClassNameMatcher2(StringMatch classMatch, List<NamedStrings> methodSpecs) {
        this(classMatch);
        addRule(MethodSpecConverter.toSpecSet(methodSpecs));
    }

}
