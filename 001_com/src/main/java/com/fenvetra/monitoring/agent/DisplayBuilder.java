package com.fenvetra.monitoring.agent;

import java.util.List;

/**
 * Writes the pending parts of a response, in order, into a builder.
 */
public final class DisplayBuilder {
    private static final DisplayBuilder instance = new DisplayBuilder();

    private DisplayBuilder() {
    }

    public static DisplayBuilder getInstance() {
        return instance;
    }

    public StringBuilder append(StringBuilder builder, List<String> parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }
}
