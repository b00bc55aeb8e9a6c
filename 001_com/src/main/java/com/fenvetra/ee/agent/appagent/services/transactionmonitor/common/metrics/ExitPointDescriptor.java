package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.CounterEvent;
import com.fenvetra.ee.MetricAttributes;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.ObjectSupport;
import com.fenvetra.ee.util.collections.ObjectEquality;
import org.apache.log4j.Logger;

import java.util.List;

public class ExitPointDescriptor extends MetricDescriptor {
    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")) };

    private static final Logger log = Logger.getLogger(decode(toChars("")));
    private final String backend;
    private TransactionExitPointType exitPointType;



    public ExitPointDescriptor(long windowId, List<String> tags,
                               BTPerformanceCounterType counterType, String backend,
                               TransactionExitPointType exitPointType) {
        super(windowId, tags, counterType);
        this.exitPointType = exitPointType;
        this.backend = backend;
    }



    public String getBackend() {
        return backend;
    }

    public String getTagSummary() {
        boolean singlePass = BTPerformanceCounterType.controlFlag;
        StringBuilder sb = new StringBuilder();
        sb.append(this.windowId);
        if (null != tags) {
            for (int i = 0; i < tags.size(); i++) {
                if (i > 0)
                    sb.append("");
                sb.append(tags.get(i));
                if (singlePass)
                    break;
            }
        }
        return sb.toString();
    }

    @Override
    public MetricDefinition createMetric() {
        MetricAttributes args = buildArgs();
        args.addAttribute(strings[2], ObjectSupport.stringValue(exitPointType, exitPointType));
        args.addAttribute(strings[0], backend);
        CounterEvent event =
                new CounterEvent(args, MetricBuilder.getCounterName(this.counterType));

        if (log.isDebugEnabled())
        	log.debug(strings[3] + exitPointType + strings[1] + event + "");

        MetricDefinition metric = MetricFactory.createBTMetric(event.getMetricName(), counterType);
        return metric;
    }

    @Override
    public int hashCode() {
        final int prime = 37;
        int result = prime * 17 + super.hashCode();
        if(backend != null)
        	result = prime * result + backend.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ExitPointDescriptor))
            return false;
        ExitPointDescriptor other = (ExitPointDescriptor) obj;
        if (super.equals(other)) {
            if(!backend.equals(other.getBackend()))
            	return false;
            
            if(this.exitPointType != other.exitPointType)
            	return false;
            
            if (!ObjectEquality.areCollectionEqual(this.tags, other.tags))
                return false;

            return true;
        } else
            return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(strings[4]);
        sb.append(this.getBackend());
        sb.append(strings[5]);
        sb.append(this.getTagSummary());

        sb.append("");

        return sb.toString();
    }

    // Restores the obfuscated string constants.
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
