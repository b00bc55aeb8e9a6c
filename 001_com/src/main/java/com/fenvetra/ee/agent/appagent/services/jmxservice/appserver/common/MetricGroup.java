/*
 * Plain holder for a named, typed group of MetricDefinition entries with a path. setMetrics stores
 * the list reference it is given, so later changes the caller makes to that list show through
 * getMetrics. toString writes the type, the name and then the metrics list, each after a label
 * from stringTable. The labels are taken in the order 0, 2, 1.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import java.util.List;

public class MetricGroup {
    private String name;
    private String type;
    private String path;
    private List<MetricDefinition> metrics;
    private static final String[] stringTable;

    // Decodes the obfuscated string table.
    static {
        String[] table = new String[3];
        int[] key = {15, 67, 37, 64, 98};
        String[] encoded = {"", "", ""};
        for (int s = 0; s < encoded.length; s++) {
            char[] chars = encoded[s].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] ^= key[j % 5];
            }
            table[s] = new String(chars).intern();
        }
        stringTable = table;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<MetricDefinition> getMetrics() {
        return this.metrics;
    }

    public void setMetrics(List<MetricDefinition> metrics) {
        this.metrics = metrics;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The list's own toString calls each MetricDefinition.toString; a null list is written as
        // "null".
        builder.append(stringTable[0]).append(this.type).append(stringTable[2]).append(this.name).append(stringTable[1]).append(this.metrics);

        return builder.toString();
    }
}
