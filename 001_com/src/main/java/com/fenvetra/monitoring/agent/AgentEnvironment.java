package com.fenvetra.monitoring.agent;

/**
 * The JVM the agent runs in, as far as the agent's own settings fall back on it.
 */
public final class AgentEnvironment {
    private static final String KEY_STORE_PASSWORD = "javax.net.ssl.keyStorePassword";

    private AgentEnvironment() {
    }

    /**
     * @return the key store password the JVM runs with (null when it sets none), the default of the agent's own
     */
    public static String current() {
        return System.getProperty(KEY_STORE_PASSWORD);
    }
}
