/*
 * Fixed record of a class under transformation, filled once by the constructor and read back
 * through getters.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

/**
 * What the class being transformed declares: its super class, interfaces and annotations.
 */
public class ExitCallResult {
    private final String className;
    private final String[] classNames;
    private final AnnotationSpec[] annotations;
    private final ClassHolder classHolder;

    public ExitCallResult(String className, String[] classNames, AnnotationSpec[] annotations, ClassHolder classHolder) {
        this.className = className;
        this.classNames = classNames;
        this.annotations = annotations;
        this.classHolder = classHolder;
    }

    public String getClassName() {
        return className;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that changes an element changes it
     * for every other reader.
     */
    public String[] getClassNames() {
        return classNames;
    }

    public AnnotationSpec[] getAnnotations() {
        return annotations;
    }
}
