package com.fenvetra.ee.agent.util;

/**
 * An interface implemented by components that maintain an index of objects.
 */
public interface ObjectRegistry {
    void register(Component obj);
    Component lookup(Class<Component> aClass);
}
