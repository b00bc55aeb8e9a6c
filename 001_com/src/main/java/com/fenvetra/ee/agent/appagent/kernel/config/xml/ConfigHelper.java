package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import java.io.File;
import java.util.Map;

/**
 * File locations of the agent configuration.
 */
final class ConfigHelper {
    /**
     * The directory and the name of the controller-connection (bootstrap) file are hidden in this build, so
     * both are empty and the path names the agent directory itself.
     */
    private static final String CONFIG_DIR = "";
    private static final String BOOTSTRAP_FILE = "";

    private ConfigHelper() {
    }

    static String resolvePath(XmlConfigManager configManager) {
        return new File(new File(configManager.getBaseDirectory(), CONFIG_DIR), BOOTSTRAP_FILE).getPath();
    }

    static void initTimestamp(Map<String, Long> timestamps, String fileName) {
        timestamps.put(fileName, Long.valueOf(new File(fileName).lastModified()));
    }
}
