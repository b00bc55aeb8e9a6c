package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

/**
 * The per-kind limits on the collections the object monitor counts: those held by plain objects and those held by
 * sockets. The service sets them from its properties; a value that does not parse keeps the current one.
 */
public class CollectionLimits {
    public static volatile int pojoCountLimit;
    public static volatile int socketCountLimit;
}
