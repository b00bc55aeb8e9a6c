package com.fenvetra.monitoring.agent;

/**
 * A directive naming a class.
 */
public interface ClassDirective extends Directive {
   ClassRef getClassRef();
}
