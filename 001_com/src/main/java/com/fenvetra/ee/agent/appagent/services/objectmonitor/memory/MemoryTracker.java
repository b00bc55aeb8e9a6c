package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.util.StringUtils;

/**
 * The settings of the collection tracking (quiet mode: no memory event when tracking turns on; the size and count
 * limits), kept statically; the tracker of a running capture takes a property change by its key, and is suspended
 * while the capture is stopped.
 */
public class MemoryTracker {
    public static volatile boolean quietMode;
    public static volatile int sizeLimit;
    public static volatile int countLimit;

    // the property keys, hidden like the service's
    private static final String QUIET_MODE_KEY = "";
    private static final String SIZE_LIMIT_KEY = "";
    private static final String COUNT_LIMIT_KEY = "";

    private volatile boolean suspended = true;

    public void updateProperty(String key, String value) {
        if (QUIET_MODE_KEY.equals(key)) {
            quietMode = StringUtils.toBoolean(value, false);
        } else if (SIZE_LIMIT_KEY.equals(key)) {
            sizeLimit = StringUtils.toIntDefault(value, sizeLimit);
        } else if (COUNT_LIMIT_KEY.equals(key)) {
            countLimit = StringUtils.toIntDefault(value, countLimit);
        }
    }

    public void resume() {
        suspended = false;
    }

    public void suspend() {
        suspended = true;
    }

    public boolean isSuspended() {
        return suspended;
    }
}
