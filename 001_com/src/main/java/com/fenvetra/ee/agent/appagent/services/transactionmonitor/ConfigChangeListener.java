/*
 * Keeps one process-wide on/off flag in step with a single configuration property.
 * registerListener subscribes this instance with the config manager for that one property, in the
 * file named by the first table entry. Each later onConfigChanged call for that key parses the new
 * value into the static flag that isEnabled reads. The flag reads true until the first change
 * arrives.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

/**
 * Tracks the boolean setting in {@link #propertyName}.
 */
public class ConfigChangeListener implements com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener {
    public static final boolean active = true;
    
    public static final String propertyName = decodeString(decodeChars(""));
    private static final String[] strings = { decodeString(decodeChars("")), decodeString(decodeChars("")) };
    private static Logger logger = Logger.getLogger(decodeString(decodeChars("")));

    /**
     * Volatile, so a value written on the thread that delivers config changes is seen by threads
     * calling isEnabled, with no locking.
     */
    private static volatile boolean enabledState = true;
    public static boolean forceMode = false;
    
    public void registerListener(IConfigManager manager) {
        String fileName = strings[0];
        String[] properties = new String[]{propertyName};
        manager.registerConfigPropertyChangeListener(fileName, properties, this);
    }

    @Override
    public void onConfigChanged(String propertyFile, String propertyKey, String newValue) {
        // Other keys delivered for the same file are ignored and leave the flag as it is.
        if (propertyKey.equals(propertyName))
        {
            // The constant active (true) is passed as the fallback argument to
            // StringUtils.toBoolean.
            boolean newState = StringUtils.toBoolean(newValue, active);
            // The log line is written only when the flag actually changes, so repeated pushes of
            // the same value stay quiet; the assignment below runs in both cases.
            if(enabledState != newState) {
                logger.info(strings[1] + newState);
            }
            enabledState = newState;
        }
    }

    public static boolean isEnabled()
    {
        return enabledState;
    }

    private static char[] decodeChars(String str) { char[] c = str.toCharArray(); if (c.length == 1) { c[0] ^= (char)109; } return c; }
    private static String decodeString(char[] c) { char[] d = c; for ( int i = 0, len = c.length; i < len; i++) { d[i] ^= (char) ((i % 5) == 0 ? 34 : (i % 5) == 1 ? 29 : (i % 5) == 2 ? 117 : (i % 5) == 3 ? 53 : 109); } return new String(d).intern(); }}
