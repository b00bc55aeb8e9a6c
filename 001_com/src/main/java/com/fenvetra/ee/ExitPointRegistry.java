package com.fenvetra.ee;

import com.fenvetra.controller.api.dto.CustomExitPointDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The exit points the agent instruments out of the box, one map per group: exit point name to its definitions.
 */
public class ExitPointRegistry {
    private static final List<Map<String, List<CustomExitPointDefinition>>> customExitPoints = new ArrayList<Map<String, List<CustomExitPointDefinition>>>();

    public static List<Map<String, List<CustomExitPointDefinition>>> getCustomExitPoints() {
        return customExitPoints;
    }
}
