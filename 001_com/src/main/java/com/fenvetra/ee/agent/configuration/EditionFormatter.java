package com.fenvetra.ee.agent.configuration;

/**
 * Display form of an edition for log lines.
 */
public final class EditionFormatter {
    private EditionFormatter() {
    }

    public static String format(AgentEditionType edition) {
        return edition == null ? null : edition.name().toLowerCase();
    }
}
