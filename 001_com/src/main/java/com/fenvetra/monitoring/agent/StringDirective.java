package com.fenvetra.monitoring.agent;

/**
 * A directive carrying a string.
 */
public interface StringDirective extends Directive {
   String getValue();
}
