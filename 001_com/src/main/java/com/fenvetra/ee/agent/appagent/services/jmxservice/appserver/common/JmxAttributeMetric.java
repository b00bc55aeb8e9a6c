/*
 * Wraps one JMX attribute definition and exposes its metric settings as typed enums, falling back
 * to a fixed default when a setting is blank. Alongside the definition it keeps mutable
 * per-collection state: a map of metric definitions to values, a list of collection rules,
 * primary/secondary and pending/active flags, and a counter. putMetricValue stores one shared
 * placeholder object rather than a measured value. Callers clear the map and rules themselves
 * between uses.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorType;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricDefinition;
import com.fenvetra.ee.controller.api.dto.jmx.JMXAttributeDefinition;
import com.fenvetra.ee.controller.api.constants.MetricClusterRollupType;
import com.fenvetra.ee.controller.api.constants.MetricHoleHandlingType;
import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JmxAttributeMetric{


    /**
     * Static, so it is shared by every instance; ResourcePoolLimitReporter reads it at the start
     * of each run to decide whether to stop after the first managed object.
     */
    public static boolean verbose;
    /**
     * Decoded once at class load; entries 0 and 1 prefix the parts of toString, and entry 2 is
     * compared in getHoleHandlingType.
     */
    private static final String[] strings = {decode(""), decode(""), decode("")};
    private JMXAttributeDefinition attributeDefinition;

    /**
     * setMetricValues swaps in the caller's map by reference, so clearMetricValues and
     * putMetricValue then change that caller-owned map.
     */
    private Map<MetricDefinition, Object> metricValues = new HashMap<MetricDefinition, Object>();

    private List<CollectionRule> rules = new ArrayList<CollectionRule>();
    
    private boolean primary = false;
    private boolean secondary = false;

    private int count = 0;
    /**
     * One object per instance, used for every entry that putMetricValue adds, so the map records
     * which definitions are present rather than their values.
     */
    private Object placeholder = new Object();

    private boolean pending = false;
    private boolean active = false;

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * True only when the parsed aggregator type is OBSERVATION_FOREVERINCREASING; a blank setting
     * yields AVERAGE and therefore false.
     */
    public boolean isForeverIncreasing() {
        return getAggregatorType() == MetricAggregatorType.OBSERVATION_FOREVERINCREASING;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Map<MetricDefinition, Object> getMetricValues() {

        return metricValues;
    }

    public void setMetricValues(Map<MetricDefinition, Object> metricValues) {
        this.metricValues = metricValues;
    }

    public void clearMetricValues() {
        this.metricValues.clear();
    }

    /*
    Maps the definition to the shared placeholder value
     */
    public void putMetricValue(MetricDefinition metricDefinition) {
        // Putting the same definition twice leaves a single entry, because the value written is
        // the same placeholder each time.
        this.metricValues.put(metricDefinition, placeholder);
    }

    public void addRule(CollectionRule collectionRule) {

        this.rules.add(collectionRule);
    }

    public List<CollectionRule> getRules() {
        return rules;
    }

    public void clearRules() {
        this.rules.clear();

    }

    public JMXAttributeDefinition getAttributeDefinition()
    {
      return attributeDefinition;
    }

    /**
     * Every getter below dereferences attributeDefinition without a check, so a non-null
     * definition is required before they are used.
     */
    public JmxAttributeMetric(JMXAttributeDefinition attributeDefinition) {

        this.attributeDefinition = attributeDefinition;
    }

    public int getCount() {
        return count;
    }

    public void incrementCount() {
        count++;
    }

    public String getMbeanAttributeName()
    {
      return attributeDefinition.getMbeanAttributeName();
    }

    public String getMetricName()
    {
      return attributeDefinition.getMetricName();
    }

    public String getFieldName()
    {
      // A blank field name becomes null, so callers see the same result for a missing value and a
      // whitespace-only one.
      if (StringUtils.isBlank(attributeDefinition.getFieldName())) return null;
      return attributeDefinition.getFieldName();
    }

    public MetricAggregatorType getAggregatorType()
    {
      // Blank falls back to AVERAGE; any other text is resolved by EnumUtil.valueOf against the
      // enum's constant names.
      if (StringUtils.isBlank(attributeDefinition.getMetricAggregatorType())) return MetricAggregatorType.AVERAGE;

      return EnumUtil.valueOf(MetricAggregatorType.class, attributeDefinition.getMetricAggregatorType());
    }

    public MetricTimeRollupType getTimeRollupType()
    {
      if (StringUtils.isBlank(attributeDefinition.getMetricTimeRollupType())) return MetricTimeRollupType.AVERAGE;

      return EnumUtil.valueOf(MetricTimeRollupType.class, attributeDefinition.getMetricTimeRollupType());
    }

    public MetricClusterRollupType getClusterRollupType()
    {
      if (StringUtils.isBlank(attributeDefinition.getMetricClusterRollupType())) return MetricClusterRollupType.INDIVIDUAL;

      return EnumUtil.valueOf(MetricClusterRollupType.class, attributeDefinition.getMetricClusterRollupType());
    }

    public MetricHoleHandlingType getHoleHandlingType()
    {
      // Blank defaults to REGULAR_COUNTER, and so does text equal to strings[2] ignoring case;
      // only other text reaches the generic enum lookup.
      if (StringUtils.isBlank(attributeDefinition.getMetricHoleHandlingType())) return MetricHoleHandlingType.REGULAR_COUNTER;

      String typeStr = attributeDefinition.getMetricHoleHandlingType();
      if (strings[2].equalsIgnoreCase(typeStr))
      {
        return MetricHoleHandlingType.REGULAR_COUNTER;
      }

      return EnumUtil.valueOf(MetricHoleHandlingType.class, typeStr);
    }

    public boolean isPrimary()
    {
      return this.primary;
    }

    public void setPrimary(boolean primary)
    {
      this.primary = primary;
    }

    public boolean isSecondary()
    {
      return this.secondary;
    }

    public void setSecondary(boolean secondary)
    {
      this.secondary = secondary;
    }

    public void applyString(String value)
    {
    }

    public void applyClusterRollup(MetricClusterRollupType type)
    {
    }

    public void applyHoleHandling(MetricHoleHandlingType type)
    {
    }

    public void applyPath(String value)
    {
    }

    public void applyCategory(String value)
    {
    }

    public void applyAggregator(MetricAggregatorType type)
    {
    }

    public void applyTimeRollup(MetricTimeRollupType type)
    {
    }
    
    @Override
    public String toString(){
      // The result is strings[0] and the MBean attribute name, then strings[1] and the field name,
      // which appears as "null" when blank, then the definition's own text.
      StringBuilder description = new StringBuilder();

      description.append(strings[0]).append(this.getMbeanAttributeName());
      description.append(strings[1]).append(this.getFieldName());

      if (this.attributeDefinition != null) description.append(this.attributeDefinition.toString());
      return description.toString();
  }

    // Decodes the XOR-encoded string constants
    private static String decode(String encoded)
    {
      char[] chars = encoded.toCharArray();
      // Each char is XORed with one of five keys chosen by index modulo 5, so index 7 uses the
      // case-2 key; interning lets equal results share one String instance.
      for (int index = 0; index < chars.length; index++)
      {
        int key;
        switch (index % 5)
        {
          case 0:
            key = 87;
            break;
          case 1:
            key = 113;
            break;
          case 2:
            key = 76;
            break;
          case 3:
            key = 126;
            break;
          default:
            key = 95;
            break;
        }
        chars[index] = (char) (chars[index] ^ key);
      }
      return new String(chars).intern();
    }

}
