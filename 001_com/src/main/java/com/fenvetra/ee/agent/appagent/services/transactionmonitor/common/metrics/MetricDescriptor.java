/*
 * Identifies one performance counter by window id, counter type and an optional tag list, and
 * turns that identity into metric attributes and a metric definition. buildArgs and hashCode both
 * read the static BTPerformanceCounterType.singlePass flag, which limits how many tags they use,
 * while equals always compares window id, type and the whole tag list. The reported field holds
 * the Toggleable enabled state.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.MetricAttributes;
import com.fenvetra.ee.CounterEvent;
import com.fenvetra.ee.MetricKind;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricDefinition;
import com.fenvetra.ee.agent.util.Toggleable;
import com.fenvetra.ee.util.collections.ObjectEquality;
import com.fenvetra.ee.util.EnumUtil;
import org.apache.log4j.Logger;

import java.util.List;

public class MetricDescriptor implements Toggleable {
    private static final Logger log = Logger.getLogger("".intern());
    
    protected long windowId;
    protected BTPerformanceCounterType counterType;
    protected boolean reported = false;
    protected List<String> tags;


    public MetricDescriptor(long windowId, List<String> tags, BTPerformanceCounterType counterType) {
        this.windowId = windowId;
        this.counterType = counterType;
        this.tags = tags;
    }

    public long getId() {
        return windowId;
    }

    public BTPerformanceCounterType getCounterType() {
        return counterType;
    }

    /**
     * Adds a fixed segment and the window id, then tags as set by two static switches. Example
     * with tags [a, b]: useLastTagOnly on and singlePass off gives b only; both on gives b then a;
     * both off gives a, b; only singlePass on gives a. Null or empty tags add nothing past the
     * window id.
     */
    protected MetricAttributes buildArgs() {
        boolean singlePass = BTPerformanceCounterType.singlePass;
        MetricAttributes args = new MetricAttributes(MetricKind.DEFAULT);
        args.addSegment("".intern());
        args.addProperty("".intern(), String.valueOf(windowId));
        if (null != tags) {
            // Only the most recent tag is used when this mode is on
            if (TransactionMonitorService8.useLastTagOnly && tags.size() > 0) {
                args.addProperty("".intern(), tags.get(tags.size() - 1));
                if (!singlePass)
                    return args;
            }
            for (int i = 0; i < tags.size(); i++) {
                String tag = tags.get(i);
                args.addProperty("".intern(), tag);
                if (singlePass)
                    return args;
            }
        }
        return args;
    }

    /**
     * There are no sub-metrics, and callers get null rather than an empty array.
     */
    public MetricDefinition[] getSubMetrics() {
        return null;
    }

    /**
     * Names the metric through a CounterEvent built from these attributes and the counter name for
     * this type, then has MetricFactory create the metric under the event's metric name.
     */
    public MetricDefinition createMetric() {
        MetricAttributes args = buildArgs();
        CounterEvent nep = new CounterEvent(args, MetricBuilder.getCounterName(counterType));
        if (log.isTraceEnabled()) {
            log.trace("".intern() + nep + "");
        }
        return MetricFactory.createBTMetric(nep.getMetricName(), counterType);
    }

    /**
     * Mixes the type hash with each tag hash by multiplying by 37, stopping after the first tag
     * when singlePass is on; windowId is left out, so descriptors that differ only in window id
     * share a hash yet are unequal.
     */
    @Override
    public int hashCode() {
        boolean singlePass = BTPerformanceCounterType.singlePass;
        int result = EnumUtil.hashOf(counterType);
        if (null != tags) {
            for (int i = 0; i < tags.size(); i++) {
                result = 37 * result + tags.get(i).hashCode();
                if (singlePass)
                    return result;
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MetricDescriptor))
            return false;
        MetricDescriptor key = (MetricDescriptor) o;
        if (windowId != key.getId())
            return false;
        if (counterType != key.getCounterType())
            return false;
        if (!ObjectEquality.areCollectionEqual(tags, key.tags)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "".intern() + EnumUtil.nameOfOther(counterType, counterType) + "";
    }

    public void start() {
    }

    /**
     * Returns every field to its initial value, which also leaves the descriptor disabled.
     */
    protected void resetFields() {
        windowId = 0;
        counterType = null;
        tags = null;
        reported = false;
    }

    public void setEnabled(boolean enabled) {
        reported = enabled;
    }

    public boolean isEnabled() {
        return reported;
    }
}
