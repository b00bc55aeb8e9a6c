package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.util.collections.CollectionUtils2;

import java.util.List;
import java.util.Set;

public class ClassNameMatcher2 extends RuleMatcher {

    private static final AdviceMatcher sharedFilter = new MatchAllFilter2();
    private static final ClassFilter defaultMatcher = new MatchAllFilter();

    public ClassNameMatcher2(String className) {
        add(new MethodMatchRule(new StringMatch(StringMatchType.EQUALS, className)));
        add(new ClassPathFilter(className.replace(".", "/")));
        add(defaultMatcher);
        add(new InsnRuleFactory());
    }

    public ClassNameMatcher2(String className, MatchCondition matchCondition) {
        this(className);
        add(matchCondition);
    }

    public ClassNameMatcher2(String className, ClassFilter changeFilter, MatchCondition matchCondition) {
        this(className);
        add(matchCondition);
        add(changeFilter);
    }

    public ClassNameMatcher2(String className, StringMatch annotationMatch) {
        this(className);
        add(new Flags(annotationMatch));
    }

    public ClassNameMatcher2(String className, ClassFilter changeFilter, StringMatch annotationMatch) {
        this(className, annotationMatch);
        add(changeFilter);
    }

    public ClassNameMatcher2(String className, ClassFilter changeFilter, NamedStrings optionalSpec) {
        this(className);
        add(changeFilter);
        add(MethodSpecConverter.toSpecMatcher(optionalSpec));
    }

    public ClassNameMatcher2(String className, NamedStrings optionalSpec) {
        this(className);
        add(MethodSpecConverter.toSpecMatcher(optionalSpec));
    }


    public ClassNameMatcher2(String className, String[] classes) {
        this(className);
        Set<String> set = CollectionUtils2.toHashSet(classes);
        add(new NameSetMatcher(set));
    }

    public ClassNameMatcher2(String className, List<NamedStrings> methodSpecs) {
        this(className);
        add(MethodSpecConverter.toSpecSet(methodSpecs));
    }


    public ClassNameMatcher2(StringMatch classMatch) {
        add(new MethodMatchRule(classMatch));
        classMatch = new StringMatch(classMatch.getMatchType(), classMatch.getMatchPattern().replace(".", "/"));
        add(new StringMatchRule(classMatch));
        add(defaultMatcher);
        add(new InsnRuleFactory());
    }

    public ClassNameMatcher2(StringMatch classMatch, StringMatch annotationMatch) {
        this(classMatch);
        add(MatchUtils.toMatcher(annotationMatch));
    }


    public ClassNameMatcher2(StringMatch classMatch, NamedStrings optionalSpec) {
        this(classMatch);
        add(MethodSpecConverter.toSpecMatcher(optionalSpec));
    }

    public ClassNameMatcher2(StringMatch classMatch, List<NamedStrings> methodSpecs) {
        this(classMatch);
        add(MethodSpecConverter.toSpecSet(methodSpecs));
    }

}
