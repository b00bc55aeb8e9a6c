/*
 * Identifies an info-point performance counter by its counter type, a name and an optional
 * qualifier, and builds the matching metric definition on first request. getMetric takes the
 * attributes from buildMetricBase and wraps them in a CounterEvent. Its counter name is the
 * qualifier when one is set, otherwise the standard name looked up in PerformanceCounterNames. The
 * MetricFactory result is cached in the instance. equals compares type, name and qualifier, while
 * hashCode uses only the type, so keys that differ only by name or qualifier land in the same hash
 * bucket.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.CounterEvent;
import com.fenvetra.ee.MetricAttributes;
import com.fenvetra.ee.MetricKind;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricDefinition;
import com.fenvetra.ee.util.EnumUtil;
import org.apache.log4j.Logger;

public class CounterMetricKey {

    /**
     * Filled once by the static block below, which runs before the logger initializer;
     * buildMetricBase, toString and the trace in getMetric read fixed slots of it.
     */
    private static final String[] strings;

    static {
        String[] strTmp = new String[4];
        strings = strTmp;
        strTmp[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
        strings[3] = decodeString(decodeChars(""));
    }

    private static final Logger logger = Logger.getLogger(decodeString(decodeChars("")));

    protected final InfoPointPerformanceCounterType counterType;
    private String name;
    private String qualifier;
    /**
     * Null until the first getMetric call, then reused for every later call; nothing clears it.
     */
    private MetricDefinition metric;

    public CounterMetricKey(InfoPointPerformanceCounterType counterType, String name) {
        this.counterType = counterType;
        this.name = name;
    }

    public CounterMetricKey(InfoPointPerformanceCounterType counterType, String qualifier, String name) {
    	this.counterType = counterType;
    	this.name = name;
    	this.qualifier = qualifier;
    }


    public InfoPointPerformanceCounterType getCounterType() {
        return counterType;
    }

    /**
     * Protected so subclasses can extend the base; it adds one fixed component plus the name
     * attribute, and name may be null.
     */
    protected MetricAttributes buildMetricBase() {
        MetricAttributes ma = new MetricAttributes(MetricKind.DEFAULT);
        ma.addComponent(strings[0]);
        ma.addAttribute(strings[1], name);
        return ma;
    }

    /**
     * The qualifier, when not null, replaces the standard counter name, so two keys of the same
     * type but different qualifiers produce different metric names.
     */
    public MetricDefinition getMetric() {
        if (metric == null) {
            MetricAttributes ma = buildMetricBase();
            CounterEvent ce;
            if (qualifier == null) ce = new CounterEvent(ma, PerformanceCounterNames.getCounterName(counterType));
            else ce = new CounterEvent(ma, qualifier);

            if (logger.isTraceEnabled()) {
                logger.trace(strings[3] + ce + "");
            }

            metric = MetricFactory.createInfoPointMetric(ce.getMetricName(), counterType);
        }
        return metric;
    }

    @Override
    public int hashCode() {
        // Using only counterType stays consistent with equals, because equal keys always share a
        // type; a null type hashes to the constant 17.
        return counterType == null ? 17 : EnumUtil.hashOf(counterType);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CounterMetricKey)) return false;
        CounterMetricKey other = (CounterMetricKey) o;
        if (counterType != other.getCounterType()) return false;
        if (name != other.name) return false; // also handles null == null
        // These three checks make the qualifier comparison null-safe: the keys match only when
        // both qualifiers are null or when they are equal strings.
        if (qualifier == null && other.qualifier != null) return false;
        if (qualifier != null && other.qualifier == null) return false;
        if (qualifier != null && !qualifier.equals(other.qualifier)) return false;
        return true;
    }

    public String getName() {
    	return name;
    }

    public String toString() {
        return strings[2] + EnumUtil.nameOfOther(counterType, counterType) + "";
    }

    /**
     * A one-character input has that character XORed with a fixed key; inputs of any other length
     * pass through unchanged.
     */
    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
           chars[0] = (char) (chars[0]^124);
        } 
        return chars;
    }
    
    /**
     * XORs each character in place with one of five keys chosen by index mod 5, then interns the
     * result so equal constants share one instance.
     */
    private static String decodeString(char[] array) {
        for(int i=0, len = array.length; i<len; i++){
           char c = array[i];
           switch (i  % 5) {
              case 0: c ^= 53; break;
              case 1: c ^= 12; break;
              case 2: c ^= 5; break;
              case 3: c ^= 61; break;
              default: c ^= 124; break;
          }
          array[i] = c;
        }
        return new String(array).intern();
    }
}
