/*
 * Wraps a boolean that can be changed in place; equality and hashing follow the current value.
 */
package com.fenvetra.ee.agent.util;

/**
 * A mutable object version of boolean
 */
public final class MutableBoolean {

    private boolean value;

    public MutableBoolean() {
        value = false;
    }

    public MutableBoolean(boolean initialValue) {
        value = initialValue;
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean newValue) {
        value = newValue;
    }

    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof MutableBoolean)) {
            return false;
        } else {
            return (value == ((MutableBoolean) obj).value);
        }
    }

    /**
     * These are the same constants that java.lang.Boolean.hashCode uses, so the hash changes on
     * setValue; do not change an instance while it is held as a hash key.
     */
    public int hashCode() {
        return (value) ? 1231 : 1237;
    }

    public String toString() {
        return (value) ? "".intern() : "".intern();
    }
}
