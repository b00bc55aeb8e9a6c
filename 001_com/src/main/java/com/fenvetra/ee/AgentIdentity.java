package com.fenvetra.ee;

/**
 * Display names of calls: a name is the detail or endpoint text with its whitespace collapsed, cut to
 * {@link #MAX_NAME_LENGTH}; blank text has the default name.
 */
public final class AgentIdentity {
    public static final int MAX_NAME_LENGTH = 256;
    private static final String DEFAULT_NAME = "Unknown";

    private AgentIdentity() {
    }

    public static String nameFor(String text) {
        if (text == null)
            return defaultName();
        String name = text.trim().replaceAll("\\s+", " ");
        if (name.isEmpty())
            return defaultName();
        return name.length() > MAX_NAME_LENGTH ? name.substring(0, MAX_NAME_LENGTH) : name;
    }

    public static String defaultName() {
        return DEFAULT_NAME;
    }
}
