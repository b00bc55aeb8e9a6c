package com.fenvetra.monitoring.agent;

/**
 * One directive of an annotation set; the directives of one set agree on isUniform().
 */
public interface Directive {
   boolean isUniform();

   boolean isValid();
}
