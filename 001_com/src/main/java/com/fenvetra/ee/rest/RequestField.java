package com.fenvetra.ee.rest;

import java.util.Map;

/**
 * A named group of attributes in a REST message: a field (name and attributes) or a record (type and values).
 */
public class RequestField {
    private final String name;
    private final Map<String, String> attributes;

    public RequestField(String name, Map<String, String> attributes) {
        this.name = name;
        this.attributes = attributes;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return name;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public Map<String, String> getValues() {
        return attributes;
    }

    @Override
    public String toString() {
        return name + attributes;
    }
}
