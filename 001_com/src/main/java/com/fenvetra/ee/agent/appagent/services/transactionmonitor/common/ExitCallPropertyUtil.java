package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.util.StringUtils;

import java.util.Map;

/**
 * Keeps the identifying properties of an exit call within the bounds the controller takes: a value
 * longer than a display name may be is cut, like {@link ExitCallRegistry#truncateDisplayName}.
 */
public final class ExitCallPropertyUtil {
    public static final int MAX_VALUE_LENGTH = 100;

    private ExitCallPropertyUtil() {
    }

    public static void validate(Map<String, String> properties) {
        if (properties == null)
            return;
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            String value = entry.getValue();
            if (value != null && value.length() > MAX_VALUE_LENGTH)
                entry.setValue(StringUtils.truncate(value, MAX_VALUE_LENGTH));
        }
    }
}
