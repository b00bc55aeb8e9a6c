package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

/*
 * Kind of a monitored object: a collection, a map, or neither known.
 */
public enum CollectionType {
	COLLECTION,
	MAP,
	UNKNOWN
}
