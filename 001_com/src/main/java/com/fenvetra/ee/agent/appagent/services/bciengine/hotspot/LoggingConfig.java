package com.fenvetra.ee.agent.appagent.services.bciengine.hotspot;

/**
 * Whether the weaving of hotspot templates is written to the byte-code log (off unless switched on).
 */
public final class LoggingConfig {
    private static volatile boolean loggingEnabled;

    private LoggingConfig() {
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }
}
