package com.fenvetra.ee.agent.appagent.kernel.spi;

/**
 * Finds running services by name or by the role they implement.
 */
public interface ServiceLookup {
    public Handler getByName(String name);

    public Handler findByClass(Class clazz);
}
