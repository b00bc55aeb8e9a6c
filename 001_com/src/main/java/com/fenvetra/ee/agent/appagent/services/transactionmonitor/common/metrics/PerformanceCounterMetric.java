/*
 * Turns a counter value and counter type into a MetricDefinition. toMetric builds DEFAULT-kind
 * attributes holding one segment and one attribute that carries the value as text. MetricBuilder
 * then derives the full name from those attributes and the counter type, and
 * MetricFactory.createBTMetric builds the definition from that name. The segment and attribute
 * names come from the static initializer.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.MetricAttributes;
import com.fenvetra.ee.MetricKind;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricDefinition;

public class PerformanceCounterMetric {
    /**
     * Read only by toMetric, where String.valueOf turns it into decimal text; for example, 1500
     * becomes "1500" and -3 becomes "-3".
     */
    private long counterValue;
    private BTPerformanceCounterType counterType;
    private static final String[] decodedStrings;

    public PerformanceCounterMetric(long counterValue, BTPerformanceCounterType counterType) {
        this.counterValue = counterValue;
        this.counterType = counterType;
    }

    /**
     * A new attributes object is built on each call, so repeated calls share no mutable state.
     */
    public MetricDefinition toMetric() {
        MetricAttributes metricAttributes;
        metricAttributes = new MetricAttributes(MetricKind.DEFAULT);
        metricAttributes.addSegment(decodedStrings[1]);
        metricAttributes.addAttribute(decodedStrings[0], String.valueOf(this.counterValue));

        String fullName = MetricBuilder.build(metricAttributes, counterType).getMetricName();
        return MetricFactory.createBTMetric(fullName, counterType);
    }

    static {
        // Each block XORs characters with a key chosen by index % 5 (for example, index 3 uses 16)
        // and interns the result. The array is published to decodedStrings only after both entries
        // exist.
        String[] strings = new String[2];
        char[] chars = "".toCharArray();
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            char c = chars[index];
            int key;
            switch (index % 5) {
                case 0: {
                    key = 73;
                    break;
                }
                case 1: {
                    key = 64;
                    break;
                }
                case 2: {
                    key = 42;
                    break;
                }
                case 3: {
                    key = 16;
                    break;
                }
                default: {
                    key = 53;
                }
            }
            chars[index] = (char) (c ^ key);
        }
        strings[0] = new String(chars).intern();
        char[] chars2 = "".toCharArray();
        int length2 = chars2.length;
        for (int index = 0; length2 > index; index++) {
            char c = chars2[index];
            int key;
            switch (index % 5) {
                case 0: {
                    key = 73;
                    break;
                }
                case 1: {
                    key = 64;
                    break;
                }
                case 2: {
                    key = 42;
                    break;
                }
                case 3: {
                    key = 16;
                    break;
                }
                default: {
                    key = 53;
                }
            }
            chars2[index] = (char) (c ^ key);
        }
        strings[1] = new String(chars2).intern();
        decodedStrings = strings;
    }
}
