package com.fenvetra.monitoring.agent;

/**
 * A directive naming a type.
 */
public interface TypeDirective extends Directive {
   AgentInfo getTypeRef();
}
