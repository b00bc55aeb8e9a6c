/*
 * Builds a plain-text report of which currently loaded classes satisfy which match rules, taking
 * the rules as a map from class name to match type. build walks every class returned by the
 * Instrumentation and, for each, every rule, so the output is grouped by loaded class. matches
 * picks the test from the match type, and implementsInterface searches the whole interface
 * hierarchy.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

import java.lang.annotation.Annotation;
import java.lang.instrument.Instrumentation;
import java.util.Map;

/**
 * Lists, for each POJO match rule, the loaded classes it matches: one line of rule type, rule class name and
 * matching class.
 */
class ConfigReport {
    /**
     * Keyed by the class name a rule names, valued by how that name is compared.
     */
    private final Map<String, POJOMatchType> rules;
    private final Instrumentation instrumentation;

    ConfigReport(Map<String, POJOMatchType> rules, Instrumentation instrumentation) {
        this.rules = rules;
        this.instrumentation = instrumentation;
    }

    /**
     * Returns an empty string when nothing matches; a class satisfying two rules gets two lines,
     * each starting with the match type's string form.
     */
    String build() {
        StringBuilder sb = new StringBuilder();
        for (Class loaded : instrumentation.getAllLoadedClasses()) {
            for (Map.Entry<String, POJOMatchType> rule : rules.entrySet()) {
                if (matches(loaded, rule.getKey(), rule.getValue())) {
                    sb.append(rule.getValue()).append(' ').append(rule.getKey()).append(' ')
                            .append(loaded.getName()).append('\n');
                }
            }
        }
        return sb.toString();
    }

    /**
     * Any Throwable during reflection counts as no match, so one class that cannot be inspected
     * does not abort the whole report. A null match type makes the switch throw
     * NullPointerException, which this also turns into false.
     */
    private static boolean matches(Class type, String name, POJOMatchType matchType) {
        try {
            switch (matchType) {
                case MATCHES_CLASS:
                    return type.getName().equals(name);
                case INHERITS_FROM_CLASS:
                    // Starts at the superclass, so a class never matches its own name under this
                    // type; interfaces and Object have no superclass and yield false.
                    for (Class c = type.getSuperclass(); c != null; c = c.getSuperclass()) {
                        if (c.getName().equals(name)) {
                            return true;
                        }
                    }
                    return false;
                case IMPLEMENTS_INTERFACE:
                    return implementsInterface(type, name);
                case HAS_CLASS_ANNOTATION:
                    // getAnnotations also returns annotations inherited through @Inherited, so a
                    // subclass can match its parent's marker.
                    for (Annotation annotation : type.getAnnotations()) {
                        if (annotation.annotationType().getName().equals(name)) {
                            return true;
                        }
                    }
                    return false;
                default:
                    return false;
            }
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Walks the superclass chain and, for each class, its direct interfaces and, recursively,
     * their superinterfaces; for example, ArrayList reaches Iterable through List and then
     * Collection. The type itself is never compared with the name.
     */
    private static boolean implementsInterface(Class type, String name) {
        for (Class c = type; c != null; c = c.getSuperclass()) {
            for (Class i : c.getInterfaces()) {
                if (i.getName().equals(name) || implementsInterface(i, name)) {
                    return true;
                }
            }
        }
        return false;
    }
}
