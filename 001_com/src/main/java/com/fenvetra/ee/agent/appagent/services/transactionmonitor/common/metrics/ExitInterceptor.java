package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.MetricAttributes;
import com.fenvetra.ee.CounterEvent;
import com.fenvetra.ee.MetricKind;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricDefinition;
import com.fenvetra.ee.util.ObjectUtil;
import org.apache.log4j.Logger;

public class ExitInterceptor
{

    private static final Logger LOG;
    protected final BTPerformanceCounterType counterType;

    public ExitInterceptor(BTPerformanceCounterType counterType)
    {
        this.counterType = counterType;
    }

    public BTPerformanceCounterType getCounterType()
    {
        return counterType;
    }

    /**
     * @return an instance of {@link MetricAttributes} which contains all the necessary data required to uniquely
     *         construct the event for this counter type
     */
    protected MetricAttributes buildAttributes() {
        MetricAttributes metricAttributes = new MetricAttributes(MetricKind.DEFAULT);
        metricAttributes.addAttribute(strings[2]);
        return metricAttributes;
    }

    /**
     * Creates a singular {@link MetricDefinition} for the built attributes and {@link BTPerformanceCounterType}
     *
     * @return the {@link MetricDefinition} for the given attributes and counter type
     */
    public MetricDefinition createMetricDefinition() {
        MetricAttributes metricAttributes = buildAttributes();
        CounterEvent event = new CounterEvent(metricAttributes, MetricBuilder.getCounterName(this.counterType));
        if (LOG.isTraceEnabled()) {
            LOG.trace(strings[1] + event + "");
        }

        MetricDefinition metricDefinition = MetricFactory.createBTMetric(event.getMetricName(), this.counterType);
        return metricDefinition;
    }

    /**
     *
     * @param time the value added as an attribute
     * @return an array of {@link MetricDefinition} for the given attributes, counter type, and the time
     */
    public MetricDefinition[] createMetricDefinitions(long time) {
        MetricAttributes metricAttributes = new MetricAttributes(MetricKind.DEFAULT);
        metricAttributes.addAttribute(strings[2]);
        metricAttributes.addAttribute(strings[3], String.valueOf(time));

        MetricDefinition metricDefinition = MetricFactory.createBTMetric(metricAttributes.toName() + MetricBuilder.getCounterName(this.counterType), this.counterType);

        return new MetricDefinition[]{metricDefinition};
    }

    /**
     * Hash is based on the counter type.
     */
    @Override
    public int hashCode() {
        if (counterType == null) return 17;
        else return ObjectUtil.hashOf(counterType);
    }


    /**
     * Equality is based on the counter type.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ExitInterceptor)) return false;

        ExitInterceptor typedExitInterceptor = (ExitInterceptor)other;

        if (this.counterType != typedExitInterceptor.getCounterType()) return false;

        return true;

    }

    @Override
    public String toString() {
        return strings[0] + ObjectUtil.nameOfOther(counterType, this.counterType) + "" ;
    }

//##################################################################################
//# Constants
//##################################################################################

    static
    {
        LOG = Logger.getLogger(toXorString(""));
        strings = new String[] {
            toXorString(""),
            toXorString(""),
            toXorString(""),
            toXorString("")
        };
    }

    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length == 1) result[0] = (char)(result[0] ^ '9');
        return result;
    }

    private static String toXorString(String s) {
        char[] chars = toXorChars(s);
        int i = chars.length;
        for (int j = 0; i > j; ++j) {
            int m = j % 5;
            int k;
            switch (m) {
                case 0:
                    k = '0';
                    break;
                case 1:
                    k = 20;
                    break;
                case 2:
                    k = 'H';
                    break;
                case 3:
                    k = 'C';
                    break;
                default:
                    k = '9';
            }

            chars[j] = (char)(chars[j] ^ k);
        }
        return new String(chars).intern();
    }

    private static final String[] strings;



}
