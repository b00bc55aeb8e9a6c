/*
 * Describes one annotation in one of two ways: by descriptor, visibility and element values, or
 * from a live annotation object, in which case only the descriptor is kept.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.objectweb.asm.Type;

import java.lang.annotation.Annotation;
import java.util.Map;

public class AnnotationSpec {

    private String descriptor;
    private Map<String, ?> values;
    private boolean visible;
    private boolean fromAnnotation;

    public AnnotationSpec(String descriptor, boolean visible, Map<String, ?> values) {

        this.descriptor = descriptor;
        this.visible = visible;
        this.values = values;
    }

    /**
     * Only the descriptor is set, taken from the runtime class of the instance; getValues and
     * getVisible then throw UnsupportedOperationException.
     */
    public AnnotationSpec(Annotation annotation) {
        fromAnnotation = true;
        this.descriptor = Type.getDescriptor(annotation.getClass());

    }

    public String getDescriptor() {
        return descriptor;
    }

    public Map<String, ?> getValues() {
        if (fromAnnotation) {
            throw new UnsupportedOperationException();
        }
        return values;
    }

    public boolean getVisible() {
        if (fromAnnotation) {
            throw new UnsupportedOperationException();
        }
        return visible;
    }

}
