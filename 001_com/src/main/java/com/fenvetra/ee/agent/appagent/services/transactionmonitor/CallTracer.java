package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendIdentityOption;
import com.fenvetra.ee.util.StringUtils;

/**
 * Names a backend by some segments of a property value: the value is split at the configured delimiter and
 * the segments whose numbers (from 1) the naming actions list are joined again with that delimiter.
 */
public class CallTracer implements TransactionInfo2 {
    // naming action keys (hidden strings): delimiter, segment numbers
    private static final String[] keys = {"", ""};
    private final BackendIdentityOption option;
    private String delimiter = "";
    private int[] segments = new int[0];

    public CallTracer(BackendIdentityOption option) {
        this.option = option;
        for (NameValuePair pair : option.getNamingActions()) {
            if (pair.getName().equals(keys[0]))
                delimiter = pair.getValue();
            else if (pair.getName().equals(keys[1]))
                segments = StringUtils.splitToIntArray(pair.getValue());
        }
    }

    public String getPropertyValue(String value) {
        if (delimiter == null || delimiter.length() == 0)
            return value;
        String[] parts = value.split(java.util.regex.Pattern.quote(delimiter), -1);
        StringBuilder builder = new StringBuilder();
        for (int segment : segments) {
            if (segment < 1 || segment > parts.length)
                continue;
            if (builder.length() > 0)
                builder.append(delimiter);
            builder.append(parts[segment - 1]);
        }
        return builder.toString();
    }

    public String getName() { return option.getName(); }

    public NameValuePair[] getParameters() { return option.getNamingActions(); }

    public NameValuePair[] getHeaders() { return option.getNamingOptions(); }

    public boolean isEnabled() { return option.isEnabled(); }

    public String getType() { return delimiter; }
}
