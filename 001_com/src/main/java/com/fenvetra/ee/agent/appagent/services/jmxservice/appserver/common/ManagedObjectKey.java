/*
 * Value key for maps and sets. Two keys are equal when both name and type match, with null equal
 * only to null.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

/**
 * Identifies a managed object (a pool or other resource of the app server) by its name and type.
 */
public class ManagedObjectKey {
    private final String name;
    private final String type;

    public ManagedObjectKey(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ManagedObjectKey)) {
            return false;
        }
        ManagedObjectKey other = (ManagedObjectKey) o;
        return (name == null ? other.name == null : name.equals(other.name))
                && (type == null ? other.type == null : type.equals(other.type));
    }

    @Override
    public int hashCode() {
        // Mixes both fields so that keys differing only in type usually hash apart; name and type
        // both null give 0.
        return 31 * (name == null ? 0 : name.hashCode()) + (type == null ? 0 : type.hashCode());
    }
}
