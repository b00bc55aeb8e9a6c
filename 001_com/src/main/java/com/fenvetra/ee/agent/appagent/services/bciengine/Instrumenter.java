package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.lang.instrument.ClassFileTransformer;
import java.util.Set;

/**
 * Applies the engine's transformer to classes already loaded: by class, by name, or those whose bindings changed.
 */
public interface Instrumenter {
    void addTransformer(ClassFileTransformer transformer);

    void instrumentClasses(NameMatcher matcher, Class<?>... classes) throws ReportingException;

    void instrumentClassesByName(NameMatcher matcher, String... classNames) throws ReportingException;

    void updateRules(NameMatcher matcher, Set<InterceptorBinding2> added, Set<InterceptorBinding2> removed, boolean force)
            throws ReportingException;
}
