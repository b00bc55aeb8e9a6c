package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.util.StringUtils;

/**
 * Settings of the agent's own error reporting, shared by the reporting service, the exception reporter and the
 * agent monitor: whether reporting is on, debug, tracing (log an agent error once its kind passes the warning
 * limit) and capture (record the interception that raised it), and the per-kind call count limits (-1: none).
 * They follow the agent configuration once configure has registered them. The property names are hidden strings.
 */
public class LazyClassEntry implements ConfigChangeListener {
    private static final LazyClassEntry instance = new LazyClassEntry();
    private static final String SERVICE = "";
    private static final String ENABLED = "";
    private static final String DEBUG = "";
    private static final String TRACING = "";
    private static final String CAPTURE = "";
    private static final String CALL_COUNT_LIMIT = "";
    private static final String CALL_COUNT_WARNING_LIMIT = "";

    private volatile boolean enabled;
    private volatile boolean debug;
    private volatile boolean tracingEnabled;
    private volatile boolean captureEnabled;
    private volatile int callCountLimit;
    private volatile int callCountWarningLimit;

    private LazyClassEntry() {
        init();
    }

    public static LazyClassEntry getInstance() {
        return instance;
    }

    public void init() {
        enabled = false;
        debug = false;
        tracingEnabled = false;
        captureEnabled = false;
        callCountLimit = -1;
        callCountWarningLimit = -1;
    }

    public void configure(IConfigManager configManager) {
        configManager.registerConfigPropertyChangeListener(SERVICE, new String[] { ENABLED, DEBUG, TRACING, CAPTURE,
                CALL_COUNT_LIMIT, CALL_COUNT_WARNING_LIMIT }, this);
    }

    public void onConfigChanged(String service, String key, String value) {
        if (key.equals(ENABLED)) {
            enabled = StringUtils.toBoolean(value, enabled);
        } else if (key.equals(DEBUG)) {
            debug = StringUtils.toBoolean(value, debug);
        } else if (key.equals(TRACING)) {
            tracingEnabled = StringUtils.toBoolean(value, tracingEnabled);
        } else if (key.equals(CAPTURE)) {
            captureEnabled = StringUtils.toBoolean(value, captureEnabled);
        } else if (key.equals(CALL_COUNT_LIMIT)) {
            callCountLimit = StringUtils.toIntDefault(value, callCountLimit);
        } else if (key.equals(CALL_COUNT_WARNING_LIMIT)) {
            callCountWarningLimit = StringUtils.toIntDefault(value, callCountWarningLimit);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isTracingEnabled() {
        return tracingEnabled;
    }

    public boolean isCaptureEnabled() {
        return captureEnabled;
    }

    public int getCallCountLimit() {
        return callCountLimit;
    }

    public int getCallCountWarningLimit() {
        return callCountWarningLimit;
    }
}
