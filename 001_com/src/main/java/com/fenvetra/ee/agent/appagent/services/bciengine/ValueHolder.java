/*
 * Wraps one object as a ContextHolder; getValue returns it unchanged, null included.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

public class ValueHolder implements ContextHolder {
    Object value;

    public ValueHolder(Object o) {
        this.value = o;
    }

    public Object getValue() {
        return value;
    }
}
