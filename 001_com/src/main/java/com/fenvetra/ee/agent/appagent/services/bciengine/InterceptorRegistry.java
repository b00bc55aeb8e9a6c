/*
 * Declares the operations of a registry that stores interceptor bindings of two kinds, match
 * rules, string matchers and match callbacks. Most kinds have paired add/remove methods, and
 * several also take a Set. Lookups answer whether a class name under a given class loader matches,
 * and whether a binding, rule or class name is present. getInterceptorById returns a descriptor by
 * numeric id.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.util.Set;

public interface InterceptorRegistry {
    void addInterceptors(Set<InterceptorBinding2> bindings);

    void removeInterceptors(Set<InterceptorBinding2> bindings);

    void addInterceptor(InterceptorBinding2 binding) throws IllegalArgumentException;

    void removeInterceptor(InterceptorBinding2 binding) throws IllegalArgumentException;

    void registerInterceptor(InterceptorBinding2 binding) throws IllegalArgumentException;

    void addBinding(InterceptorBinding binding);

    void removeBinding(InterceptorBinding binding);

    boolean matchesClass(String className, ClassLoader classLoader);

    void addRule(MatchPatternWrapper rule);

    void addRules(Set<MatchPatternWrapper> rules);

    void removeRule(MatchPatternWrapper rule);

    void removeRules(Set<MatchPatternWrapper> rules);

    void addMatcher(StringMatchHolder matcher);

    void removeMatcher(StringMatchHolder matcher);

    InterceptorDescriptor getInterceptorById(int id);

    /**
     * This is the only query declared to throw the checked InstrumentationException.
     */
    boolean isRegistered(InterceptorBinding2 binding) throws InstrumentationException;

    Set<InterceptorBinding2> getInterceptors();

    Set<InterceptorBinding> getBindings();

    boolean hasClass(String className);

    void addHandler(MatchCallback handler);

    boolean hasRule(MatchPatternWrapper rule);
}
