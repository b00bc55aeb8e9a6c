/*
 * Listens for one configuration key and mirrors its boolean value into a static volatile switch
 * that isEnabled reads from any thread. register must be called for any change to arrive.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

/**
 * Tracks the agent property that switches the Scala / Akka / Play support on and off.
 */
public class ScalaBridge implements ConfigChangeListener {
    private static final Logger logger = Logger.getLogger(ScalaBridge.class.getName());
    // property file and key, log message (hidden strings)
    private static final String[] strings = { "", "", "" };
    private static volatile boolean enabled = true;

    public void register(IConfigManager configManager) {
        configManager.registerConfigPropertyChangeListener(strings[0], new String[] { strings[1] }, this);
    }

    @Override
    public void onConfigChanged(String propertyFile, String propertyKey, String newValue) {
        if (strings[1].equals(propertyKey)) {
            // Passes true as the fallback, the same as the switch's initial value.
            boolean newState = StringUtils.toBoolean(newValue, true);
            // Logs only on a real change; the assignment below runs either way.
            if (newState != enabled) {
                logger.info(strings[2] + newState);
            }
            enabled = newState;
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
