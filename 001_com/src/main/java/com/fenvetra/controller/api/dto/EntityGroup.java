/*
 * Plain holder pairing a name with an array of ExtendedMetricDataSet entries; the constructor and
 * setters store the given array reference as-is, and the no-argument constructor leaves both
 * fields null.
 */
package com.fenvetra.controller.api.dto;

public class EntityGroup{
    private ExtendedMetricDataSet[] entries;
    private String name;

    public EntityGroup() {
    }

    public EntityGroup(ExtendedMetricDataSet[] entries, String name) {
        this.entries = entries;
        this.name = name;
    }

    public ExtendedMetricDataSet[] getEntries() {
        return entries;
    }

    public void setEntries(ExtendedMetricDataSet[] entries) {
        this.entries = entries;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {

        return name;
    }
}
