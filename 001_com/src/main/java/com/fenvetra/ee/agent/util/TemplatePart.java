package com.fenvetra.ee.agent.util;

/**
 * One part of a template: given the root object and the result of the parts before it, gives the result so far.
 */
interface TemplatePart {
    Object apply(Object root, Object result) throws EvaluationException;
}
