package com.fenvetra.ee;

import java.util.ArrayList;
import java.util.List;

/**
 * One segment of a metric path written as text ("a|b=c|d"): a name, or a name/value attribute.
 */
public class Settings {
    private final String name;
    private final String value;

    public Settings(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /** The segments of the path, empty ones left out. */
    public static List<Settings> parse(String path) {
        List<Settings> result = new ArrayList<Settings>();
        if (path == null) return result;
        for (String part : path.split("\\|")) {
            part = part.trim();
            if (part.length() == 0) continue;
            int eq = part.indexOf('=');
            result.add(eq < 0 ? new Settings(part, null)
                    : new Settings(part.substring(0, eq).trim(), part.substring(eq + 1).trim()));
        }
        return result;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
