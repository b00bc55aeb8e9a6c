/*
 * Builds a BciCallable that selects classes by name alone. Every instance shares the same
 * match-all class and method filters and differs only in its name matcher.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class StringCallable extends BciCallable {

    private static final AdviceMatcher classLoaderFilter = new MatchAllFilter2();

    private static final RuleMatcher2 methodFilter = new MatchAllPolicy();

    public StringCallable(String className) {
        this.setClassMatcher(classLoaderFilter);
        this.setMethodMatcher(methodFilter);
        // Dots become slashes, so "com.example.Foo" is matched as "com/example/Foo", the JVM
        // internal name form.
        this.setNameMatcher(new ExactNameMatch(className.replace(".", "/")));
    }

    public StringCallable(StringMatch match) {
        this.setClassMatcher(classLoaderFilter);
        this.setMethodMatcher(methodFilter);
        // Only the pattern is rewritten; the match type of the given StringMatch is kept.
        StringMatch pathMatch = new StringMatch(match.getMatchType(), match.getMatchPattern().replace(".", "/"));
        this.setNameMatcher(new StringMatchFilter(pathMatch));
    }
}
