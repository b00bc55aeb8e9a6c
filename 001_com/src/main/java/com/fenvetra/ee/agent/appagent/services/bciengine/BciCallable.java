/*
 * Abstract holder for three matchers: a class-name filter, a class condition and a method
 * condition, each set through its own setter or through the addFilter overload for its type. Each
 * slot holds a single matcher, so a second addFilter of the same type replaces the first instead
 * of adding to it. Two instances are equal when all three matchers are equal.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

/**
 * Selects classes by name, by class condition and by what the class declares; it names no methods.
 */
public abstract class BciCallable {
    private ClassFilter nameMatcher;
    private AdviceMatcher classMatcher;
    private RuleMatcher2 methodMatcher;

    public void setNameMatcher(ClassFilter nameMatcher) {
        this.nameMatcher = nameMatcher;
    }

    public void setClassMatcher(AdviceMatcher classMatcher) {
        this.classMatcher = classMatcher;
    }

    public void setMethodMatcher(RuleMatcher2 methodMatcher) {
        this.methodMatcher = methodMatcher;
    }

    public void addFilter(ClassFilter filter) {
        setNameMatcher(filter);
    }

    public void addFilter(AdviceMatcher filter) {
        setClassMatcher(filter);
    }

    public void addFilter(RuleMatcher2 filter) {
        setMethodMatcher(filter);
    }

    public ClassFilter getNameMatcher() {
        return nameMatcher;
    }

    public AdviceMatcher getClassMatcher() {
        return classMatcher;
    }

    public RuleMatcher2 getMethodMatcher() {
        return methodMatcher;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof BciCallable)) {
            return false;
        }
        BciCallable callable = (BciCallable) other;
        // All three matchers are dereferenced, so each must be set before instances are compared;
        // instances of two different subclasses count as equal if their matchers match.
        return nameMatcher.equals(callable.nameMatcher) && classMatcher.equals(callable.classMatcher)
                && methodMatcher.equals(callable.methodMatcher);
    }

    @Override
    public int hashCode() {
        // With matcher hashes n, c and m the result is 37*(37*(629+n)+c)+m, since 37*17 is 629, so
        // swapping two matchers changes it; a null matcher throws here too.
        return 37 * (37 * (37 * 17 + nameMatcher.hashCode()) + classMatcher.hashCode()) + methodMatcher.hashCode();
    }
}
