/*
 * Builds pipe-separated metric names. Each part is either a bare segment or a name=value pair,
 * kept in the order it was added, and toName joins the parts and then the optional leaf name. Many
 * methods are aliases: every one-argument adder goes through append, every two-argument adder goes
 * through add, and every string form returns toName. A copy gets its own part list but shares the
 * part arrays, which nothing changes after they are added, so additions to a copy leave the
 * original unchanged.
 */
package com.fenvetra.ee;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a metric name under a root: path segments and name/value attributes in the order they are
 * added, then the leaf name. Children start as copies of their parent.
 */
public class MetricAttributes {
    private static final char SEPARATOR = '|';
    private static final char ASSIGN = '=';

    private final MetricKind kind;
    /**
     * Each entry holds one element for a bare segment or two for a name and value; toName chooses
     * its output format by that length.
     */
    private final List<String[]> parts = new ArrayList<String[]>();
    private String name;

    public MetricAttributes(MetricKind kind) {
        this.kind = kind;
    }

    public MetricAttributes(String rootSegment) {
        this.kind = MetricKind.DEFAULT;
        // A null root leaves the path empty, so the name starts with the first part added later.
        if (rootSegment != null) {
            append(rootSegment);
        }
    }

    /** The full name of the metric called name under base. */
    public MetricAttributes(MetricAttributes base, String name) {
        this(base.kind);
        // Only base's parts are copied; the name given here replaces base's leaf name.
        parts.addAll(base.parts);
        this.name = name;
    }

    public void append(String segment) {
        parts.add(new String[] {segment});
    }

    public void addSegment(String segment) {
        append(segment);
    }

    public void addPathSegment(String segment) {
        append(segment);
    }

    public void addComponent(String segment) {
        append(segment);
    }

    public void addAttribute(String segment) {
        append(segment);
    }

    public void addProperty(String segment) {
        append(segment);
    }

    public void add(String attribute, String value) {
        parts.add(new String[] {attribute, value});
    }

    public void addAttribute(String attribute, String value) {
        add(attribute, value);
    }

    public void addProperty(String attribute, String value) {
        add(attribute, value);
    }

    public void put(String attribute, String value) {
        add(attribute, value);
    }

    public void setProperty(String attribute, Object value) {
        // String.valueOf turns a null value into the text "null" rather than failing.
        add(attribute, String.valueOf(value));
    }

    public void addSetting(Settings setting) {
        // A setting without a value becomes a bare segment, so feeding in every element of
        // Settings.parse("a|b=c") rebuilds a|b=c.
        if (setting.getValue() == null) append(setting.getName());
        else add(setting.getName(), setting.getValue());
    }

    public void setName(String name) {
        this.name = name;
    }

    public MetricAttributes copy() {
        MetricAttributes copy = new MetricAttributes(kind);
        copy.parts.addAll(parts);
        copy.name = name;
        return copy;
    }

    public MetricAttributes createChild() {
        return copy();
    }

    public MetricAttributes newChild() {
        return copy();
    }

    public String toName() {
        StringBuilder sb = new StringBuilder();
        for (String[] part : parts) {
            // Separators go only between parts. For example, parts [a] and [b,c] with name d give
            // a|b=c|d, and no parts with name d give just d.
            if (sb.length() > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(part[0]);
            if (part.length > 1) {
                sb.append(ASSIGN).append(part[1]);
            }
        }
        if (name != null) {
            if (sb.length() > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(name);
        }
        return sb.toString();
    }

    public String serialize() {
        return toName();
    }

    public String asString() {
        return toName();
    }

    public String getMetricName() {
        return toName();
    }

    @Override
    public String toString() {
        return toName();
    }
}
