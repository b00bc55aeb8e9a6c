package com.fenvetra.monitoring.agent;

/**
 * A directive carrying an array of parameters.
 */
public interface ArrayDirective extends Directive {
   String[] getParameters();
}
