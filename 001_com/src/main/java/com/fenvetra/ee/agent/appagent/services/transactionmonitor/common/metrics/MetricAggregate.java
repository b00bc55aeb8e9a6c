/*
 * Describes one counter of a BTPerformanceCounterType at a timestamp and turns it into metric
 * attributes and a metric definition. equals compares counter type and timestamp, while hashCode
 * uses the counter type alone. Instances are recycled through a one-slot pool held in a static
 * ThreadLocalCleaner: obtain takes the pooled instance, if any, and overwrites its timestamp,
 * counter type and children, while start puts an instance back only after setEnabled(true) and
 * only when the slot is empty. setEnabled and isEnabled work on the active field, not on enabled.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.CounterEvent;
import com.fenvetra.ee.MetricAttributes;
import com.fenvetra.ee.MetricKind;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorType;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricDefinition;
import com.fenvetra.ee.agent.util.ThreadLocalCleaner;
import com.fenvetra.ee.agent.util.Toggleable;
import com.fenvetra.ee.util.EnumUtil;
import org.apache.log4j.Logger;

import java.util.List;

public class MetricAggregate
        implements Toggleable
{
    private static final Logger LOG = Logger.getLogger(decode(toChars("")));
    protected long timestamp;
    protected BTPerformanceCounterType counterType;
    /**
     * Read by isEnabled3 and cleared by reset; setEnabled does not touch it, writing active
     * instead.
     */
    protected boolean enabled;
    protected List<ExitPointMatch> children;
    protected long duration;
    /**
     * Marks the instance as eligible to be returned to the pool by start; reset clears it.
     */
    protected boolean active = false;

    /**
     * Single-slot pool: obtain empties it when taking the instance, and start fills it only when
     * it is empty.
     */
    private static ThreadLocalCleaner<MetricAggregate> pool = new ThreadLocalCleaner();
    private static final String[] strings = { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };

    public MetricAggregate(long t, BTPerformanceCounterType counter)
    {
        this.timestamp = t;
        this.counterType = counter;
    }

    public MetricAggregate(long t, BTPerformanceCounterType counter, List<ExitPointMatch> children)
    {
        this(t, counter);
        this.children = children;
    }

    public long getTimestamp()
    {
        return this.timestamp;
    }

    public BTPerformanceCounterType getCounterType()
    {
        return this.counterType;
    }

    public List<ExitPointMatch> getChildren()
    {
        return this.children;
    }

    public boolean isEnabled3()
    {
        return this.enabled;
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    @Override
    public int hashCode()
    {
        // Only the counter type is hashed (629 plus its hash), so instances that differ only in
        // timestamp collide, but equal instances always hash alike.
        return 37 * 17 + EnumUtil.hashOf(this.counterType);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof MetricAggregate))
        {
            return false;
        }
        MetricAggregate metric = (MetricAggregate)obj;
        // Counter types are compared by reference.
        if (this.counterType != metric.getCounterType())
        {
            return false;
        }
        if (this.timestamp != metric.getTimestamp()) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return EnumUtil.nameOfOther(this.counterType, this.counterType);
    }

    protected MetricAttributes buildRequest(long value) {
        MetricAttributes attributes = new MetricAttributes(MetricKind.STANDARD);
        attributes.setName(strings[3]);
        attributes.put(strings[2], String.valueOf(value));

        boolean argumentsOnly = false;
        // Null or empty children leave argumentsOnly false, so the timestamp attribute is added;
        // example: children [a, b] with b.isArgumentsOnly() true omit it.
        if (this.children != null) {
            ExitPointMatch.appendAll(attributes, this.children);
            if (!this.children.isEmpty()) {
                ExitPointMatch lastMatch = this.children.get(this.children.size() - 1);
                argumentsOnly = lastMatch.isArgumentsOnly();
            }
        }

        if (!argumentsOnly) {
            attributes.put(strings[1], String.valueOf(this.timestamp));
        }
        return attributes;
    }

    public MetricDefinition createMetric(long value) {
        // The value reaches only the traced counter event; the returned definition depends on the
        // event's metric name and the counter type.
        CounterEvent counterEvent = MetricBuilder.build(buildRequest(value), this.counterType);
        if (LOG.isTraceEnabled()) {
            LOG.trace(strings[0] + counterEvent + "");
        }
        return MetricFactory.createBTMetric(counterEvent.getMetricName(), this.counterType);
    }

    public MetricAggregatorType getAggregatorType()
    {
        return MetricFactory.getBTAggregatorType(this.counterType);
    }

    public static MetricAggregate obtain(long time, BTPerformanceCounterType counter, List<ExitPointMatch> children)
    {
        MetricAggregate req = pool.get();
        if (req == null) {
            return new MetricAggregate(time, counter, children);
        }

        // Clearing the slot keeps the same instance from being handed to a second caller.
        pool.set(null);
        req.timestamp = time;
        req.counterType = counter;
        req.children = children;
        return req;
    }

    public static MetricAggregate obtainSimple(long time, BTPerformanceCounterType counter) {
        return obtain(time, counter, null);
    }

    public void start() {
        // Example: setEnabled(true) then start() with an empty slot resets and pools this
        // instance; reset sets active to false, so it must be enabled again before it can be
        // pooled after its next use. A full slot leaves this instance untouched.
        if ((this.active) && (pool.get() == null)) {
            reset();
            pool.set(this);
        }
    }

    protected void reset() {
        this.duration = 0L;
        this.children = null;
        this.active = false;
        this.enabled = false;
        // -1 and null mark a pooled instance that obtain has not yet re-initialised.
        this.timestamp = -1L;
        this.counterType = null;
    }

    public void setEnabled(boolean enabled)
    {
        this.active = enabled;
    }

    public boolean isEnabled()
    {
        return this.active;
    }

    // First step of reversing the obfuscation of an embedded string literal.
    private static char[] toChars(String encoded)
    {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1)
        {
            // Only single-character strings get this extra XOR before decode.
            chars[0] ^= 0x13;
        }
        return chars;
    }

    // Second step: XOR-decodes the characters with a repeating five-value key.
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
