package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendIdentityOption;

/**
 * Names a backend by the first or the last segments of a property value: the value is split at the
 * configured delimiter and the configured number of segments, counted from the start or (when the
 * naming actions say so) from the end, are joined again with that delimiter.
 */
public class QueryNamingStrategy implements TransactionInfo2 {
    // naming action keys (hidden strings): delimiter, segment count, count from the end
    private static final String[] keys = {"", "", ""};
    private final BackendIdentityOption option;
    private String delimiter = "";
    private int count;
    private boolean fromEnd;

    public QueryNamingStrategy(BackendIdentityOption option) {
        this.option = option;
        for (NameValuePair pair : option.getNamingActions()) {
            if (pair.getName().equals(keys[0]))
                delimiter = pair.getValue();
            else if (pair.getName().equals(keys[1]))
                count = Integer.parseInt(pair.getValue().trim());
            else if (pair.getName().equals(keys[2]))
                fromEnd = Boolean.parseBoolean(pair.getValue());
        }
    }

    public String getPropertyValue(String value) {
        if (delimiter == null || delimiter.length() == 0)
            return value;
        String[] parts = value.split(java.util.regex.Pattern.quote(delimiter), -1);
        int n = Math.min(count, parts.length);
        int from = fromEnd ? parts.length - n : 0;
        StringBuilder builder = new StringBuilder();
        for (int i = from; i < from + n; i++) {
            if (i > from)
                builder.append(delimiter);
            builder.append(parts[i]);
        }
        return builder.toString();
    }

    public String getName() { return option.getName(); }

    public NameValuePair[] getParameters() { return option.getNamingActions(); }

    public NameValuePair[] getHeaders() { return option.getNamingOptions(); }

    public boolean isEnabled() { return option.isEnabled(); }

    public String getType() { return delimiter; }
}
