/*
 * Describes one business-transaction counter for a JMS exit point, identified by window id, tags,
 * counter type and a destination name. createMetric adds the JMS type and the destination to the
 * superclass attributes and wraps them in a counter event named after the counter type. It then
 * returns a metric definition built from that event's name. Equality and hashing extend the
 * superclass versions with the destination, so two descriptors that differ only by destination
 * stay distinct as map keys.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.CounterEvent;
import com.fenvetra.ee.MetricAttributes;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricDefinition;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.util.List;

public class JmsExitPointMetric extends MetricDescriptor {

    private static final Logger logger;
    /**
     * Labels decoded once at class load and used by the methods below: entries 0 and 2 are
     * attribute keys in createMetric, entry 1 prefixes the debug message, and entries 3 and 4
     * label the parts of toString.
     */
    private static final String[] stringTable = new String[]{
        stringDecode(toCharArray("")),
        stringDecode(toCharArray("")),
        stringDecode(toCharArray("")),
        stringDecode(toCharArray("")),
        stringDecode(toCharArray(""))};

    static {
        logger = Logger.getLogger(stringDecode(toCharArray("")));
    }

    private final String destination;

    public JmsExitPointMetric(long windowId, List<String> tags, BTPerformanceCounterType counterType, String destination) {
        super(windowId, tags, counterType);
        this.destination = destination;
    }

    public String getDestination() {
        return destination;
    }

    @Override
    public MetricDefinition createMetric() {
        MetricAttributes metricBuilder = buildArgs();

        metricBuilder.put(stringTable[2],
                        EnumUtil.nameOf(TransactionExitPointType.JMS, TransactionExitPointType.JMS));
        metricBuilder.put(stringTable[0], destination);

        CounterEvent metric = new CounterEvent(metricBuilder, MetricBuilder.getCounterName(counterType));

        // The guard skips building the message string, including the event's toString, when debug
        // logging is off.
        if (logger.isDebugEnabled()) {
            logger.debug(stringTable[1] + metric + "");
        }

        return MetricFactory.createBTMetric(metric.getMetricName(), counterType);
    }

    public int hashCode() {

        // Mixes the superclass hash using the 37 and 17 multipliers; a null destination adds
        // nothing, so with a superclass hash of 5 the result is 37*17+5 = 634.
        int res = 37 * 17 + super.hashCode();
        if (destination != null) {
            res = 37 * res + destination.hashCode();
        }

        return res;
    }

    public boolean equals(final Object obj) {
        if (!(obj instanceof JmsExitPointMetric)) {
            return false;
        }

        JmsExitPointMetric srEp = (JmsExitPointMetric) obj;

        // Equal only when the superclass fields match and the destinations are equal, which keeps
        // equals in step with hashCode.
        if (super.equals(srEp)) {
            if (!destination.equals(srEp.getDestination())) {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    public String describeKey() {
        StringBuilder key = new StringBuilder();

        boolean TEMP = BTPerformanceCounterType.controlFlag;
        key.append(windowId);

        // A null tag list leaves the key as just the window id.
        if (null != tags) {
            int i = 0;
            while (i < tags.size()) {
                if (i > 0) {
                    key.append("");
                }

                key.append(tags.get(i));
                i++;
                if (TEMP) {
                    break;
                }
            }
        }

        return key.toString();
    }

    public String toString() {
        return super.toString() + stringTable[3] + getDestination() + stringTable[4] + describeKey() + "";
    }

    /**
     * A single-character input has its one char XORed with ';' before the shared decode; longer
     * inputs pass through unchanged.
     */
    private static char[] toCharArray(java.lang.String javaString) {
        char[] chars = javaString.toCharArray();
        int i = chars.length;
        if (i == 1) {
            chars[0] ^= ';';
        }
        return chars;
    }

    // decodes an encoded string constant with a repeating five-character XOR key
    private static java.lang.String stringDecode(char[] chars) {
        int j = chars.length;
        for (int i = 0; i < j; i++) {
            char c = chars[i];
            // The key position cycles with the index, so index 7 gives 7 % 5 = 2 and is XORed with
            // 'x'; interning makes equal decoded labels share one instance.
            switch (i % 5) {
                case  0:
                    c ^= '=';
                    break;
                case  1:
                    c ^= '/';
                    break;
                case  2:
                    c ^= 'x';
                    break;
                case  3:
                    c ^= 'a';
                    break;
                default:
                    c ^= ';';
                    break;
            }
            chars[i] = c;
        }
        return (new java.lang.String(chars)).intern();
    }
}
