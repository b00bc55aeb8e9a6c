package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.CounterEvent;
import com.fenvetra.ee.MetricAttributes;
import com.fenvetra.ee.MetricKind;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricDefinition;
import com.fenvetra.ee.agent.util.ThreadLocalCleaner;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.ObjectSupport;
import org.apache.log4j.Logger;

import java.util.List;

public class MetricDescriptor2 extends MetricDescriptor {
	
	private static final String[] strings = {
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")) };

	private static Logger log = Logger.getLogger(decode(toChars("")));
	
	protected TransactionExitPointType exitPointType;
	protected String label;
	protected String detail;

	public MetricDescriptor2(long windowId, List<String> tags, 
			BTPerformanceCounterType counterType, 
			TransactionExitPointType exitPointType, String label) {
		super(windowId, tags, counterType);
		this.exitPointType = exitPointType;
		this.label = label;
	}
	public MetricDescriptor2(long windowId, List<String> tags, 
			BTPerformanceCounterType counterType, 
			TransactionExitPointType exitPointType, String label, String detail) {
		super(windowId, tags, counterType);
		this.exitPointType = exitPointType;
		this.label = label;
		this.detail = detail;
	}

	public TransactionExitPointType getExitPointType() {
		return exitPointType;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public MetricDefinition[] getSubMetrics() {
    	MetricAttributes attr = new MetricAttributes(MetricKind.SUB_METRIC);
    	attr.addSegment(strings[3] + this.label);
    	return new MetricDefinition[] {MetricFactory.createBTMetric(attr.toName() + MetricBuilder.getCounterName(counterType), counterType)}; 
	}
	
    @Override
    public MetricDefinition createMetric() {
        MetricAttributes args = buildAttributes();

        CounterEvent event =
                new CounterEvent(args, MetricBuilder.getCounterName(counterType));

        if (log.isTraceEnabled())
            log.trace(strings[0] + event + "");

        MetricDefinition metric = MetricFactory.createBTMetric(event.getMetricName(), counterType);
        return metric;
    }

    protected MetricAttributes buildAttributes() {
        MetricAttributes attr = this.buildArgs();
        
        if(null == detail){
        	attr.addAttribute(strings[2], ObjectSupport.stringValue(exitPointType, exitPointType));
        	if( BTPerformanceCounterType.controlFlag){
        	    attr.addAttribute(strings[2], String.valueOf(detail));
        	}
        }else{
        	attr.addAttribute(strings[2], String.valueOf(detail));
        }
        attr.addAttribute(strings[1], label);

        return attr;
    }

	@Override
	public int hashCode() {
		final int prime = 37;
		int result = prime * 17 + super.hashCode();
		result = prime * result + ObjectSupport.hashCodeOf(exitPointType);
		if ( label != null )
			result = prime * result + label.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MetricDescriptor2))
			return false;
		MetricDescriptor2 other = (MetricDescriptor2) obj;
		if (super.equals(other)) {

			if (exitPointType != other.getExitPointType())
				return false;

			if (!this.label.equals(other.getLabel()))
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

		sb.append(this.windowId);
		sb.append(strings[5]);
		sb.append(this.getLabel());

		sb.append("");

		return sb.toString();
	}
	
	public static MetricDescriptor2 create(long windowId, List<String> tags,
			BTPerformanceCounterType counterType,
			TransactionExitPointType exitPointType, String label) {

		ThreadLocalCleaner<MetricDescriptor2> pool = MetricDescriptor2.pool;
		MetricDescriptor2 descriptor = pool.get();
		if (descriptor == null)
			descriptor = new MetricDescriptor2(windowId, tags, counterType,
					exitPointType, label);
		else {
			pool.set(null);
			descriptor.windowId = windowId;
			descriptor.tags = tags;
			descriptor.counterType = counterType;
			descriptor.exitPointType = exitPointType;
			descriptor.label = label;
		}
		return descriptor;
	}

	public static MetricDescriptor2 create(long windowId, List<String> tags,
			BTPerformanceCounterType counterType,
			TransactionExitPointType exitPointType, String label, String detail) {

		MetricDescriptor2 descriptor = create(windowId, tags, counterType,
				exitPointType, label);
		descriptor.detail = detail;
		return descriptor;
	}

	@Override
	public void start() {
		if(this.reported
				&& pool.get() == null) {
			this.resetFields();
			pool.set(this);
		}
	}

	@Override
	protected void resetFields() {
		super.resetFields();
		
		this.detail = null;
		this.exitPointType = null;
		this.label = null;
	}

	static final ThreadLocalCleaner<MetricDescriptor2> pool = 
		new ThreadLocalCleaner<MetricDescriptor2>();

	// Restores the obfuscated string constants.
	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x73;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 122;
					break;
				case 1:
					key = 46;
					break;
				case 2:
					key = 20;
					break;
				case 3:
					key = 32;
					break;
				default:
					key = 115;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
