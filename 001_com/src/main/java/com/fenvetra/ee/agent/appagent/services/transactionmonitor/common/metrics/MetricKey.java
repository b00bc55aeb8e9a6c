/*
 * Extends the base counter key with a name and sequence number, which form the single property in
 * its attributes and join the base fields in equality and hashing.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.MetricAttributes;
import com.fenvetra.ee.MetricKind;

public class MetricKey extends MetricKeyBase {
    private String name;
    private long sequence;
    private static final String label = "".intern();

    public MetricKey(BTPerformanceCounterType counterType, String name, long sequence) {
        super(counterType);
        this.name = name;
        this.sequence = sequence;
    }

    /**
     * Example: name "q" and sequence 7 give the fixed segment plus the property q with value "7".
     */
    @Override
    protected MetricAttributes buildAttributes() {
        MetricAttributes args = new MetricAttributes(MetricKind.DEFAULT);
        args.addSegment(label);
        args.addProperty(name, String.valueOf(sequence));
        return args;
    }

    /**
     * Requires the exact same class, so a MetricKey never equals a base key or a subclass
     * instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        MetricKey metricKey = (MetricKey) o;

        if (sequence != metricKey.sequence) return false;
        if (name != null ? !name.equals(metricKey.name) : metricKey.name != null) return false;

        return true;
    }

    /**
     * Folds the 64-bit sequence into 32 bits by XOR of its upper and lower halves before mixing it
     * in.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (int) (sequence ^ (sequence >>> 32));
        return result;
    }
}
