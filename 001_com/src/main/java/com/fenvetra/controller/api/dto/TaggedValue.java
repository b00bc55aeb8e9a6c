/*
 * Holds a title, a description and an enabled flag, each with a plain getter and setter.
 */
package com.fenvetra.controller.api.dto;

public class TaggedValue  {
    private String title;

    private String description;

    private boolean enabled;

    /**
     * Sets enabled and description but leaves title null until setTitle is called.
     */
    public TaggedValue(boolean enabled, String description) {
        this.enabled = enabled;
        this.description = description;
    }

    /**
     * Leaves enabled false and both strings null.
     */
    public TaggedValue() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
