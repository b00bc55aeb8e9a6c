package com.fenvetra.monitoring.agent;

/**
 * A directive naming a field.
 */
public interface FieldDirective extends Directive {
   AgentIdentity getFieldRef();
}
