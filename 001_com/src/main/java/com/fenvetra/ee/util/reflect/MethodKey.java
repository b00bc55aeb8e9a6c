/*
 * Value key for a method by name and parameter type names. Equality and hash follow the name and
 * the list's own equals and hashCode, so parameter order matters.
 */
package com.fenvetra.ee.util.reflect;

import java.util.List;

/**
 * A method by name and parameter type names, as a cache key.
 */
public final class MethodKey {
    private final String name;
    private final List<String> parameterTypes;

    public MethodKey(String name, List<String> parameterTypes) {
        this.name = name;
        this.parameterTypes = parameterTypes;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MethodKey)) {
            return false;
        }
        MethodKey other = (MethodKey) o;
        return name.equals(other.name) && parameterTypes.equals(other.parameterTypes);
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + parameterTypes.hashCode();
    }

    @Override
    public String toString() {
        // Example: name run with the list [int, long] prints run[int, long].
        return name + parameterTypes;
    }
}
