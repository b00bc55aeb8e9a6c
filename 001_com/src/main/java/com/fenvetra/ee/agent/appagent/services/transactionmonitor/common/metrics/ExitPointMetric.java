/*
 * Describes a business-transaction metric for one exit point, identified either by an exit id
 * string or by an ExitCallInfo, on top of the MetricAggregate base. Instances are recycled per
 * thread: start resets a finished metric and parks it in a thread-local slot. The static create
 * methods take that spare back out and overwrite every field, or construct a new instance when the
 * slot is empty. createMetric adds the exit point type and exit id to the base request attributes
 * and turns the result into a metric definition through MetricFactory. equals and hashCode extend
 * the superclass identity with the exit-specific fields.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.CounterEvent;
import com.fenvetra.ee.MetricAttributes;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallInfo;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricDefinition;
import com.fenvetra.ee.agent.util.ThreadLocalCleaner;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.collections.ObjectEquality;
import org.apache.log4j.Logger;

import java.util.List;

public class ExitPointMetric extends MetricAggregate {

    private static final String[] strings;

    static {
        String[] strTmp = new String[5];
        strings = strTmp;
        strTmp[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
        strings[3] = decodeString(decodeChars(""));
        strings[4] = decodeString(decodeChars(""));
    }

    private static final Logger logger = Logger.getLogger(decodeString(decodeChars("")));

    protected TransactionExitPointType exitPointType;
    protected String exitId;
    protected ExitCallInfo exitCallInfo;
    
    /**
     * Per-thread slot holding at most one spare instance; start fills it and create empties it.
     */
    private static ThreadLocalCleaner<ExitPointMetric> pool2 = new ThreadLocalCleaner<ExitPointMetric>();

    public ExitPointMetric(long timestamp, BTPerformanceCounterType counterType, List<ExitPointMatch> children, TransactionExitPointType exitPointType, String exitId) {
        super(timestamp, counterType, children);
        this.exitPointType = exitPointType;
        this.exitId = exitId;
    }

    public ExitPointMetric(long timestamp, BTPerformanceCounterType counterType, List<ExitPointMatch> children, TransactionExitPointType exitPointType, ExitCallInfo exitCallInfo) {
        super(timestamp, counterType, children);
        this.exitPointType = exitPointType;
        this.exitCallInfo = exitCallInfo;
    }

    /**
     * Copies the base fields and all three exit fields from the given metric.
     */
    public ExitPointMetric(ExitPointMetric metric) {
    	super(metric.timestamp, metric.counterType, metric.children);
    	this.exitPointType = metric.exitPointType;
    	this.exitId = metric.exitId;
    	this.exitCallInfo = metric.exitCallInfo;
    }


    public TransactionExitPointType getExitPointType() {
        return exitPointType;
    }

    public String getExitId() {
        return exitId;
    }

    public void setExitId(String exitId) {
        this.exitId = exitId;
    }

    @Override
    public boolean isEnabled3() {
        return exitId == null;
    }

    public ExitCallInfo getExitCallInfo() {
        return exitCallInfo;
    }


    @Override
    public MetricDefinition createMetric(long timestamp) {
        // exitId may be null here; the exit point type is added by name through EnumUtil.
        MetricAttributes ma = buildRequest(timestamp);
        ma.addAttribute(strings[4], EnumUtil.nameOfOther(exitPointType, exitPointType));
        ma.addAttribute(strings[2], exitId);
        CounterEvent ce = new CounterEvent(ma, MetricBuilder.getCounterName(counterType));

        if (logger.isTraceEnabled()) {
            logger.trace(strings[3] + ce + "");
        }

        MetricDefinition md = MetricFactory.createBTMetric(ce.getMetricName(), counterType);
        return md;
    }

    @Override
    public int hashCode() {
        // Only one of exitId or exitCallInfo contributes, and exitId wins when set; the exit point
        // type is mixed in only alongside exitId. Example: super hash 5 and exitId hash 2 give
        // 37*5+2=187, then 37*187 plus the type hash.
        int h = super.hashCode();
        if (exitId != null) {
            h = 37*h+exitId.hashCode();
            h = 37*h+EnumUtil.hashOf(exitPointType);
        } else if (exitCallInfo != null) {
            h = 37*h+exitCallInfo.hashCode();
        }
        return h;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ExitPointMetric)) return false;
        ExitPointMetric other = (ExitPointMetric) o;
        // The superclass must match first; then the type is compared by identity, exitId by
        // null-aware string equality, and the call info null-safely.
        if (super.equals(other)) {
            if (exitPointType != other.getExitPointType()) return false;
            if (!ObjectEquality.areStringEqual(exitId, other.getExitId())) return false;
            if (!sameExitCallInfo(exitCallInfo, other.getExitCallInfo())) return false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when both are null or when ownInfo.equals(otherInfo); a null ownInfo with a non-null
     * otherInfo gives false.
     */
    private static boolean sameExitCallInfo(ExitCallInfo ownInfo, ExitCallInfo otherInfo) {
        return ObjectEquality.bothNull(ownInfo, otherInfo) || (ownInfo != null && ownInfo.equals(otherInfo));
    }

    public String toString() {
        return super.toString() + strings[1] + exitId + strings[0] + exitPointType + "";
    }
    
    
    /**
     * The slot is cleared before reuse so the same object is not handed out twice on this thread;
     * exitCallInfo is nulled so nothing from the previous use survives.
     */
    public static ExitPointMetric create(long timestamp, BTPerformanceCounterType counterType, List<ExitPointMatch> children,
                                          TransactionExitPointType exitPointType, String exitId) {
        ExitPointMetric metric = pool2.get();
        if (metric == null)
            return new ExitPointMetric(timestamp, counterType, children, exitPointType, exitId);
        pool2.set(null);
        metric.timestamp = timestamp;
        metric.counterType = counterType;
        metric.children = children;
        metric.exitPointType = exitPointType;
        metric.exitId = exitId;
        metric.exitCallInfo = null;
        return metric;
    }
    
    public static ExitPointMetric create(long timestamp, BTPerformanceCounterType counterType, List<ExitPointMatch> children,
            TransactionExitPointType exitPointType, ExitCallInfo exitCallInfo) {
    	// Delegates with a null exit id and then sets the call info, so on this path exitId stays
    	// null and isEnabled3 returns true.
    	ExitPointMetric ourMetric = ExitPointMetric.create(timestamp, counterType, children, exitPointType, (String)null);
    	ourMetric.exitCallInfo = exitCallInfo;
    	return ourMetric;
    }
    
    @Override 
    public void start() {
    	// Returns early when disabled or when a spare is already parked, so each thread keeps at
    	// most one; once parked, this object is the one the next create on this thread returns
    	// with its fields overwritten.
    	if (!enabled || pool2.get() != null) {
            return;
        }
        reset();
        pool2.set(this);
    }

    @Override
    protected void reset() {
        super.reset();
        this.exitPointType = null;
        this.exitId = null;
        this.exitCallInfo = null;
    }
    
    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
           chars[0] = (char) (chars[0]^55);
        } 
        return chars;
    }
    
    private static String decodeString(char[] array) {
        for(int i=0, len = array.length; i<len; i++){
           char c = array[i];
           switch (i  % 5) {
              case 0: c ^= 14; break;
              case 1: c ^= 124; break;
              case 2: c ^= 108; break;
              case 3: c ^= 12; break;
              default: c ^= 55; break;
          }
          array[i] = c;
        }
        return new String(array).intern();
    }
}
