/*
 * Static helpers for the agent description: a logger under AgentConfig's category, a check that an
 * access key is present, and storing a controller host on a config and in AgentManager.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.util.logging.AgentLogger;
import org.apache.log4j.Logger;

/**
 * Helpers of the agent description.
 */
final class KernelUtil {
    private KernelUtil() {
    }

    static AgentLogger getLogger() {
        return new LoggerAdapter(Logger.getLogger(AgentConfig.class));
    }

    /**
     * Whether an access key was given.
     */
    static boolean checkAccessKey(AgentConfig config, String accessKey) {
        // A key of only whitespace counts as absent; the config argument is not read.
        return accessKey != null && accessKey.trim().length() > 0;
    }

    static void setControllerHost(AgentConfig config, String host) {
        config.version = host;
        AgentManager.getInstance().setControllerHost(host);
    }
}
