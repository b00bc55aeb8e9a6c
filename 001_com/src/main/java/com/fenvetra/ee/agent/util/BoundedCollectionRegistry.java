package com.fenvetra.ee.agent.util;

/** The owner that {@link CollectionKey} keys registered bounds enforcers by. */
class BoundedCollectionRegistry {
}
