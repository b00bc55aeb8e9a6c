package com.fenvetra.monitoring.agent;

/**
 * The JVM the agent runs in, as far as the agent's own settings fall back on it.
 */
public final class AgentEnvironment {
    private static final String SSL_PROTOCOL = "TLS";

    private AgentEnvironment() {
    }

    /**
     * @return the SSL context protocol the agent's secure socket factories take unless a setting names another
     */
    public static String current() {
        return SSL_PROTOCOL;
    }
}
