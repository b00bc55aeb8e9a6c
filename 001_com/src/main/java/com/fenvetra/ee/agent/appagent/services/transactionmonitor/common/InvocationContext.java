/*
 * Parses a correlation header string into an optional name and an insertion-ordered map of
 * key=value pairs, and builds the string back from them. Parameters can also be added with put and
 * read through several getters that all do the same lookup.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Name/value codec of a correlation header: an optional leading name, then key=value pairs joined by '*'.
 */
public class InvocationContext
{
    private static final char PAIR_SEPARATOR = '*';
    private static final char VALUE_SEPARATOR = '=';

    protected String name;
    private final Map<String, String> parameters = new LinkedHashMap<String, String>();

    public InvocationContext() {
    }

    public InvocationContext(StringBuilder prefix) {
        this.name = prefix == null ? null : prefix.toString();
    }

    /**
     * Example: "Order*a=1*b=x=y" gives name Order, a=1 and b="x=y", because each item splits at
     * its first '='. Text without '=' is taken as the name only when it comes first; later such
     * items, and empty ones such as after a trailing '*', are dropped. A repeated key keeps its
     * first position but takes the last value.
     */
    public InvocationContext(String header) {
        if (header == null) {
            return;
        }
        int start = 0;
        while (start <= header.length()) {
            int end = header.indexOf(PAIR_SEPARATOR, start);
            if (end < 0) {
                end = header.length();
            }
            String item = header.substring(start, end);
            int eq = item.indexOf(VALUE_SEPARATOR);
            if (eq >= 0) {
                parameters.put(item.substring(0, eq), item.substring(eq + 1));
            } else if (start == 0 && item.length() > 0) {
                name = item;
            }
            start = end + 1;
        }
    }

    public void put(String key, CharSequence value) {
        parameters.put(key, value == null ? null : value.toString());
    }

    public String get(String key) {
        return parameters.get(key);
    }

    public String getProperty(String key) {
        return get(key);
    }

    public String getParameter(String key) {
        return get(key);
    }

    public String getValue(String key) {
        return get(key);
    }

    /**
     * Returns the live map, so changes made through it show up in build.
     */
    public Map<String, String> getParameters() {
        return parameters;
    }

    /**
     * A null value is written as "null". A value containing '*' or a key containing '=' will not
     * parse back to the same pairs.
     */
    public String build() {
        StringBuilder sb = new StringBuilder();
        if (name != null && name.length() > 0) {
            sb.append(name);
        }
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            if (sb.length() > 0) {
                sb.append(PAIR_SEPARATOR);
            }
            sb.append(entry.getKey()).append(VALUE_SEPARATOR).append(entry.getValue());
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return build();
    }
}
