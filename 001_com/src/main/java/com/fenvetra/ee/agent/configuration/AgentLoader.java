/*
 * Loads the bootstrap properties file once, at construction, then answers lookups in which a
 * system property wins over the file entry. createSession turns the looked-up values into the
 * controller connection, the account info, the application identity and the node options of an
 * AgentSession. A missing file is not an error: only system properties count then.
 */
package com.fenvetra.ee.agent.configuration;

import com.fenvetra.monitoring.agent.AgentIdentity;
import com.fenvetra.monitoring.agent.AgentInfo;
import com.fenvetra.monitoring.agent.AgentSession;
import com.fenvetra.monitoring.agent.ClassRef;
import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.ee.util.logging.AgentLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the controller connection and the agent identity from the bootstrap settings: the bootstrap file
 * (java properties format) when there is one, overridden by system properties named {@value #SYSTEM_PREFIX}
 * followed by the same key.
 */
public class AgentLoader {
    public static final String SYSTEM_PREFIX = "agent.";
    public static final String HOST = "controller.host";
    public static final String PORT = "controller.port";
    public static final String SSL = "controller.ssl";
    public static final String SSL_OPTIONS = "controller.sslOptions";
    public static final String KEYSTORE = "controller.keystore";
    public static final String KEYSTORE_PASSWORD = "controller.keystorePassword";
    public static final String ACCOUNT = "account.name";
    public static final String ACCESS_KEY = "account.accessKey";
    public static final String APPLICATION = "application.name";
    public static final String TIER = "tier.name";
    public static final String NODE = "node.name";
    public static final String NODE_META_INFO = "node.metaInfo";
    public static final String DEFERRED = "deferred";

    private final AgentLogger logger;
    private final String configFile;
    private final AgentEditionType edition;
    private final Properties settings = new Properties();

    AgentLoader(AgentLogger logger, String configFile, AgentEditionType edition) throws ConfigurationException {
        this.logger = logger;
        this.configFile = configFile;
        this.edition = edition;
        // Loading here makes an unreadable file fail construction instead of the first lookup.
        load();
    }

    private void load() throws ConfigurationException {
        File file = this.configFile == null ? null : new File(this.configFile);
        // A null path, a missing file or a directory leaves the settings empty; the path is only
        // logged.
        if (file != null && file.isFile()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                this.settings.load(in);
            } catch (IOException e) {
                throw new ConfigurationException(file.getPath(), e);
            } finally {
                // Closing in finally releases the file on both paths; a failure to close is
                // ignored.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } else if (this.logger != null) {
            this.logger.info(AgentLoader.class.getSimpleName() + ": " + this.configFile);
        }
    }

    String get(String key) {
        // With controller.host=a in the file and -Dagent.controller.host=b on the command line, b
        // is returned.
        String value = System.getProperty(SYSTEM_PREFIX + key);
        if (value == null) {
            value = this.settings.getProperty(key);
        }
        // Values are trimmed, so a value of only spaces comes back as an empty string, not null.
        return value == null ? null : value.trim();
    }

    /**
     * Whether the controller may come up after the agent, so the session waits longer for it.
     */
    public boolean isDeferred() {
        // An absent key or any value other than true, in any letter case, gives false.
        return Boolean.parseBoolean(get(DEFERRED));
    }

    public AgentSession createSession() throws ConfigurationException {
        String host = get(HOST);
        // The exception message is the system-property form of the key, agent.controller.host.
        if (host == null || host.length() == 0) {
            throw new ConfigurationException(SYSTEM_PREFIX + HOST);
        }
        boolean ssl = Boolean.parseBoolean(get(SSL));
        int port;
        try {
            String value = get(PORT);
            // Without a port the SSL flag decides the default: 443 with controller.ssl=true, else
            // 80; a value that is not a number fails below.
            port = value == null ? (ssl ? 443 : 80) : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ConfigurationException(SYSTEM_PREFIX + PORT, e);
        }
        ClassRef classRef = new ClassRef(host, port, ssl, get(SSL_OPTIONS), get(KEYSTORE), get(KEYSTORE_PASSWORD));
        AgentInfo agentInfo = new AgentInfo(get(ACCOUNT), get(ACCESS_KEY), this.edition);
        AgentIdentity identity = new AgentIdentity(get(APPLICATION), get(TIER), get(NODE), false);
        identity.setAgentType(AgentType.APP_AGENT);
        String metaInfo = get(NODE_META_INFO);
        // Split on commas without trimming: "a, b" gives "a" and " b"; an empty or absent value
        // gives no options.
        String[] options = metaInfo == null || metaInfo.length() == 0 ? new String[0] : metaInfo.split(",");
        return new AgentSession(agentInfo, classRef, identity, options, this.logger);
    }
}
