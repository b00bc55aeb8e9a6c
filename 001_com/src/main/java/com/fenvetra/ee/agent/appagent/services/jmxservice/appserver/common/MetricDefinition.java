/*
 * Mutable description of one metric: its name, group, unit and how it is aggregated and rolled up.
 * The aggregator, time rollup, cluster rollup and hole-handling fields start as AVERAGE, AVERAGE,
 * INDIVIDUAL and REGULAR_COUNTER. Their setters ignore null, so a null argument keeps the current
 * value. The object also carries an enabled flag (false by default), a perInstance flag (false
 * from the constructor) and a count that only increment changes. toString joins two labels from
 * stringTable with the name and the unit.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorType;
import com.fenvetra.ee.controller.api.constants.MetricClusterRollupType;
import com.fenvetra.ee.controller.api.constants.MetricHoleHandlingType;
import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;

public class MetricDefinition {
    private String name;
    private String groupName;
    private String unit;
    private MetricAggregatorType aggregatorType = MetricAggregatorType.AVERAGE;

    private MetricTimeRollupType timeRollupType = MetricTimeRollupType.AVERAGE;

    private MetricClusterRollupType clusterRollupType = MetricClusterRollupType.INDIVIDUAL;

    private MetricHoleHandlingType holeHandlingType = MetricHoleHandlingType.REGULAR_COUNTER;

    private boolean enabled = false;
    private boolean perInstance;
    /**
     * Starts at zero in the constructor and is only ever raised by increment; no method in this
     * class resets it.
     */
    private int count;
    private static final String[] stringTable;

    // Decodes the obfuscated string table.
    static {
        String[] table = new String[2];
        int[] key = {79, 57, 117, 3, 79};
        String[] encoded = {"", ""};
        for (int s = 0; s < encoded.length; s++) {
            char[] chars = encoded[s].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] ^= key[j % 5];
            }
            table[s] = new String(chars).intern();
        }
        stringTable = table;
    }

    public int getCount() {
        return this.count;
    }

    public void increment() {
        this.count++;
    }

    public MetricDefinition() {
        this.perInstance = false;

        this.count = 0;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String metricName) {
        this.name = metricName;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String group) {
        this.groupName = group;
    }

    public String getUnit() {
        return this.unit;
    }

    public void setUnit(String metricUnit) {
        this.unit = metricUnit;
    }

    public MetricAggregatorType getAggregatorType() {
        return this.aggregatorType;
    }

    public void setAggregatorType(MetricAggregatorType type) {
        // Null leaves the previous type, or the default, in place; the same holds for the other
        // enum setters.
        if (type != null)
            this.aggregatorType = type;
    }

    public MetricTimeRollupType getTimeRollupType() {
        return this.timeRollupType;
    }

    public void setTimeRollupType(MetricTimeRollupType type) {
        if (type != null)
            this.timeRollupType = type;
    }

    public MetricClusterRollupType getClusterRollupType() {
        return this.clusterRollupType;
    }

    public void setClusterRollupType(MetricClusterRollupType type) {
        if (type != null)
            this.clusterRollupType = type;
    }

    public void setHoleHandlingType(MetricHoleHandlingType type) {
        if (type != null)
            this.holeHandlingType = type;
    }

    public MetricHoleHandlingType getHoleHandlingType() {
        return this.holeHandlingType;
    }

    /**
     * False until setEnabled(true) is called.
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean flag) {
        this.enabled = flag;
    }

    public boolean isPerInstance() {
        return this.perInstance;
    }

    public void setPerInstance(boolean flag) {
        this.perInstance = flag;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // StringBuilder writes a null name or unit as the text "null".
        builder.append(stringTable[0]).append(this.name).append(stringTable[1]).append(this.unit);

        return builder.toString();
    }
}
