/*
 * An exit point metric that also carries a tag, which it records as a metric attribute. It keeps
 * its own per-thread spare in pool3, separate from the pool2 in ExitPointMetric, so create and
 * start on this class never hand out or park a plain ExitPointMetric. createMetric starts from the
 * base request attributes and adds the tag and the exit id. It does not add the exit point type
 * attribute that the parent adds.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.CounterEvent;
import com.fenvetra.ee.MetricAttributes;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallInfo;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricDefinition;
import com.fenvetra.ee.agent.util.ThreadLocalCleaner;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.util.List;

public class TaggedExitPointMetric extends ExitPointMetric {

    private static final String[] strings;

    static {
        String[] strTmp = new String[3];
        strings = strTmp;
        strTmp[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
    }

    private static Logger logger = Logger.getLogger(decodeString(decodeChars("")));

    /**
     * equals and hashCode come from ExitPointMetric and ignore this field, so two tagged metrics
     * that differ only by tag compare equal.
     */
    protected String tag;
    private static ThreadLocalCleaner<TaggedExitPointMetric> pool3 = new ThreadLocalCleaner<TaggedExitPointMetric>();

    public TaggedExitPointMetric(long timestamp, BTPerformanceCounterType counterType, List<ExitPointMatch> children, TransactionExitPointType exitPointType, String exitId, String tag) {
        super(timestamp, counterType, children, exitPointType, exitId);
        this.tag = tag;
    }

    public TaggedExitPointMetric(long timestamp, BTPerformanceCounterType counterType, List<ExitPointMatch> children, TransactionExitPointType exitPointType, ExitCallInfo exitCallInfo, String tag) {
        super(timestamp, counterType, children, exitPointType, exitCallInfo);
        this.tag = tag;
    }

    @Override
    public MetricDefinition createMetric(long timestamp) {
        MetricAttributes ma = buildRequest(timestamp);
        // String.valueOf turns a null tag into the text "null" rather than passing null on.
        ma.addAttribute(strings[2], String.valueOf(tag));
        ma.addAttribute(strings[1], exitId);
        CounterEvent ce = new CounterEvent(ma, MetricBuilder.getCounterName(counterType));
        if (logger.isTraceEnabled()) {
            logger.trace(strings[0] + ce + "");
        }
        MetricDefinition md = MetricFactory.createBTMetric(ce.getMetricName(), counterType);
        return md;
    }
    
    /**
     * Follows the same recycling as ExitPointMetric.create: the slot is cleared before reuse, and
     * every field is overwritten, tag included.
     */
    public static TaggedExitPointMetric create(long timestamp, BTPerformanceCounterType counterType, List<ExitPointMatch> children,
            TransactionExitPointType exitPointType, String exitId, String tag) {
    	TaggedExitPointMetric metric = pool3.get();
		if (metric == null)
			return new TaggedExitPointMetric(timestamp, counterType, children, exitPointType, exitId, tag);
		pool3.set(null);
		metric.timestamp = timestamp;
		metric.counterType = counterType;
		metric.children = children;
		metric.exitPointType = exitPointType;
		metric.exitId = exitId;
		metric.exitCallInfo = null;
		metric.tag = tag;
		return metric;
    }

    @Override
	public void start() {
		// Overrides the parent's start so spares go only to pool3; reset here clears the tag and,
		// through super.reset, all parent fields.
		if (!enabled || pool3.get() != null)
			return;
		reset();
		pool3.set(this);
	}

    @Override
    protected void reset() {
    	super.reset();
    	this.tag = null;
    }
    
    /**
     * A one-character input has that character XORed with a fixed key; other lengths are returned
     * unchanged.
     */
    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
           chars[0] = (char) (chars[0]^114);
        } 
        return chars;
    }
    
    /**
     * XORs each character in place with one of five keys chosen by index mod 5, then interns the
     * result.
     */
    private static String decodeString(char[] array) {
        for(int i=0, len = array.length; i<len; i++){
           char c = array[i];
           switch (i  % 5) {
              case 0: c ^= 111; break;
              case 1: c ^= 121; break;
              case 2: c ^= 77; break;
              case 3: c ^= 16; break;
              default: c ^= 114; break;
          }
          array[i] = c;
        }
        return new String(array).intern();
    }
}
