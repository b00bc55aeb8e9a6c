package com.fenvetra.ee.controller.api.parser;

import com.fenvetra.controller.api.dto.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a list of name/value pairs written as {@code name:value,name:value}; a pair without a value
 * gets an empty one, empty entries are skipped.
 */
public final class NameValuePairParser {
    private static final char PAIR_SEPARATOR = ',';
    private static final char VALUE_SEPARATOR = ':';

    private NameValuePairParser() {
    }

    public static NameValuePair[] parse(String text) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (text != null) {
            for (String entry : text.split(String.valueOf(PAIR_SEPARATOR))) {
                int pos = entry.indexOf(VALUE_SEPARATOR);
                String name = (pos < 0 ? entry : entry.substring(0, pos)).trim();
                if (name.length() > 0) {
                    pairs.add(new NameValuePair(name, pos < 0 ? "" : entry.substring(pos + 1).trim()));
                }
            }
        }
        return pairs.toArray(new NameValuePair[pairs.size()]);
    }
}
