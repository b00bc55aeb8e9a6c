/*
 * Immutable value holding the address and SSL settings for reaching the controller;
 * AgentSession.connect reads its host and port on each try. The constructor stores every value as
 * given and the getters return it unchanged, with nothing validated, so null strings or any int
 * port pass through.
 */
package com.fenvetra.monitoring.agent;

/**
 * Where and how to reach the controller.
 */
public class ClassRef {
    private final String host;
    private final int port;
    private final boolean sslEnabled;
    private final String sslOptions;
    private final String keyStorePath;
    private final String encryptedPassword;

    public ClassRef(String host, int port, boolean sslEnabled, String sslOptions, String keyStorePath,
            String encryptedPassword) {
        this.host = host;
        this.port = port;
        this.sslEnabled = sslEnabled;
        this.sslOptions = sslOptions;
        this.keyStorePath = keyStorePath;
        this.encryptedPassword = encryptedPassword;
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }

    public boolean isSslEnabled() {
        return this.sslEnabled;
    }

    public String getSslOptions() {
        return this.sslOptions;
    }

    public String getKeyStorePath() {
        return this.keyStorePath;
    }

    public String getEncryptedPassword() {
        return this.encryptedPassword;
    }
}
