package com.fenvetra.ee;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import org.w3c.dom.Element;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a string match from the attributes of a rule element, and gives those attributes for a match to be
 * written: whether it is inverted, its match type and its pattern. The attribute names are hidden in this build, so they are empty.
 */
public final class StringMatchFactory {
    private static final String INVERSE_ATTRIBUTE = "";
    private static final String TYPE_ATTRIBUTE = "";
    private static final String PATTERN_ATTRIBUTE = "";

    private StringMatchFactory() {
    }

    public static StringMatch fromElement(Element element) {
        StringMatch match = new StringMatch();
        match.setInverse(Boolean.parseBoolean(element.getAttribute(INVERSE_ATTRIBUTE)));
        match.setExtendedMatchType(element.getAttribute(TYPE_ATTRIBUTE));
        match.setExtendedMatchPattern(element.getAttribute(PATTERN_ATTRIBUTE));
        return match;
    }

    public static Map<String, String> create(StringMatch match) {
        Map<String, String> attributes = new LinkedHashMap<String, String>();
        attributes.put(INVERSE_ATTRIBUTE, String.valueOf(match.isInverse()));
        attributes.put(TYPE_ATTRIBUTE, match.getMatchType() == null ? "" : match.getMatchType().name());
        attributes.put(PATTERN_ATTRIBUTE, match.getMatchPattern() == null ? "" : match.getMatchPattern());
        return attributes;
    }
}
