/*
 * Identifies one exit point metric by exit point type and counter type, and turns it into a metric
 * definition whose path is two fixed segments plus the exit point type, named by the counter name.
 * ExitPointMetrics builds one per counter type when it creates a group and passes the result of
 * createMetric to its registry.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.CounterEvent;
import com.fenvetra.ee.MetricAttributes;
import com.fenvetra.ee.MetricKind;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricDefinition;
import com.fenvetra.ee.agent.util.Toggleable;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

/**
 * Identifies an exit point metric by exit point type
 * and counter type.
 *
 */
public class ExitPointCounterKey implements Toggleable {
    protected BTPerformanceCounterType counterType;
    protected TransactionExitPointType exitPointType;
    /**
     * Toggle read through isEnabled. It starts false and is not consulted by createMetric.
     */
    protected boolean enabled = false;

    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")) };

    private static final Logger log = Logger.getLogger(decode(toChars("")));

    public ExitPointCounterKey(TransactionExitPointType exitPointType,
                               BTPerformanceCounterType counterType) {
        this.exitPointType = exitPointType;
        this.counterType = counterType;
        this.enabled = false;
    }

    public BTPerformanceCounterType getCounterType() {
        return counterType;
    }

    public TransactionExitPointType getExitPointType() {
        return exitPointType;
    }

    /**
     * Builds EXIT_POINT attributes, names the event by the counter name alone, and creates the
     * metric with the same counter type. exitPointType must be set, since buildArgs calls toString
     * on it.
     */
    public MetricDefinition createMetric() {
        MetricAttributes args = buildArgs();
        CounterEvent event =
                new CounterEvent(args, MetricBuilder.getCounterName(this.counterType));

        if (log.isTraceEnabled())
            log.trace(strings[0] + event + "");

        MetricDefinition metric = MetricFactory.createBTMetric(event.getMetricName(), counterType);
        return metric;
    }

    /**
     * Two fixed segments followed by the exit point type's string form, so each exit point type
     * gets its own metric path.
     */
    protected MetricAttributes buildArgs() {
        MetricAttributes args = new MetricAttributes(MetricKind.EXIT_POINT);
        args.addSegment(strings[1]);
        args.addSegment(strings[2]);
        args.addSegment(exitPointType.toString());
        return args;
    }


    /**
     * Clears both types and the flag. createMetric must not be called again until the fields are
     * set, because the exit point type would be null.
     */
    public void start() {
        this.exitPointType = null;
        this.counterType = null;
        this.enabled = false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    // Restores the obfuscated string constants.
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    /**
     * Same position-cycled XOR as the other descriptors, with its own five keys.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
