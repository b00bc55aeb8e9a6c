package com.fenvetra.ee;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a metric name: path segments, then name/value pairs, joined by '|' (a pair is written name:value).
 */
public class MetricAttributes
{
    private static final char SEGMENT_SEPARATOR = '|';
    private static final char VALUE_SEPARATOR = ':';

    private final MetricKind kind;
    private final List<String> segments = new ArrayList<String>();

    public MetricAttributes(MetricKind kind) {
        this.kind = kind;
    }

    public MetricKind getKind() {
        return kind;
    }

    public void addSegment(String segment) {
        segments.add(segment);
    }

    public void addComponent(String component) {
        addSegment(component);
    }

    public void addAttribute(String segment) {
        addSegment(segment);
    }

    public void setName(String name) {
        addSegment(name);
    }

    public void addProperty(String name, String value) {
        segments.add(name + VALUE_SEPARATOR + value);
    }

    public void addAttribute(String name, String value) {
        addProperty(name, value);
    }

    public void put(String name, String value) {
        addProperty(name, value);
    }

    public String toName() {
        StringBuilder sb = new StringBuilder();
        for (String segment : segments) {
            sb.append(segment).append(SEGMENT_SEPARATOR);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return toName();
    }
}
