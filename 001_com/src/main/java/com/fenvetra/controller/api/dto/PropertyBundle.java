/*
 * Pairs a name with an array of DefaultEventRecord entries; the no-argument constructor leaves
 * both null for later setters.
 */
package com.fenvetra.controller.api.dto;

public class PropertyBundle {
    private DefaultEventRecord[] properties;
    private String name;

    public PropertyBundle() {
    }

    public PropertyBundle(DefaultEventRecord[] properties, String name) {
        // The array reference is stored as passed, so later changes to that array show through
        // getProperties.
        this.properties = properties;
        this.name = name;
    }

    public DefaultEventRecord[] getProperties() {
        return this.properties;
    }

    public void setProperties(DefaultEventRecord[] properties) {
        this.properties = properties;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
