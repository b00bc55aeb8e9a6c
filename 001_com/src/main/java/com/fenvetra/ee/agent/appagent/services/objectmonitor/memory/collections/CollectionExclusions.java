package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import java.util.Collections;
import java.util.Set;

/**
 * The type names whose collections are not captured, replaced as a whole when the property changes.
 */
public class CollectionExclusions {
    private static volatile Set<String> excludedTypes = Collections.emptySet();

    public static void setExcludedTypes(Set<String> types) {
        excludedTypes = types;
    }

    public static Set<String> getExcludedTypes() {
        return excludedTypes;
    }
}
