/*
 * Static helpers that look up a MetricAccumulator series from a MetricService by name, each with
 * fixed aggregation, time rollup, cluster rollup and hole handling settings. Two helpers first
 * build the name from a MetricAttributes parent plus a metric name and use its getMetricName
 * result, while the others take the name as given. Every helper catches the three metric exception
 * types, logs a warning holding the series name and returns null. Callers must therefore check for
 * null instead of handling exceptions.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.agent.appagent.kernel.spi.MetricService;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAccumulator;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorType;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricConfigurationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricCreationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricException;
import com.fenvetra.ee.controller.api.constants.MetricClusterRollupType;
import com.fenvetra.ee.controller.api.constants.MetricHoleHandlingType;
import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;
import com.fenvetra.ee.MetricAttributes;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class MetricLookup {
	/**
	 * Warning prefixes built once in the static block below; index 0 goes with
	 * MetricCreationException, 1 with MetricException and 2 with MetricConfigurationException.
	 */
	private final static String[] messages;
	
	static {
		String[] _msg=new String[3];
		
		_msg[0]=decodeStrings(decodeChars("")); 
		
		_msg[1]=decodeStrings(decodeChars("")); 
		
		_msg[2]=decodeStrings(decodeChars("")); 
	
		messages=_msg;
	}
	
	private static final Logger logger = Logger.getLogger(
			decodeStrings(decodeChars("")));
    
    /**
     * Builds a combined MetricAttributes from the given parent and metric name, then asks for an
     * observation series with current time rollup, individual cluster rollup and regular counter
     * hole handling; returns null after logging if the service throws one of the three metric
     * exceptions.
     */
    public static MetricAccumulator fetchMetric(MetricAttributes className,
            String metricName,MetricService agent) {
    	
    	MetricAttributes lgm = new MetricAttributes(
                className, metricName);
        String s = lgm.getMetricName();
        
        try {
        	return agent
                    .getMetricSeries(
                    		s,
                            MetricAggregatorType.OBSERVATION,
                            MetricTimeRollupType.CURRENT,
                            MetricClusterRollupType.INDIVIDUAL,
                            MetricHoleHandlingType.REGULAR_COUNTER);
        } catch (MetricException b1) {
            // The series name is appended so the warning says which lookup failed, and the
            // exception is passed along as the cause.
            logger.log(Level.WARN, messages[1] + s + "", b1);
        } catch (MetricConfigurationException f1) {
            logger.log(Level.WARN, messages[2] + s + "", f1);
        } catch (MetricCreationException c1) {
            logger.log(Level.WARN, messages[0] + s + "", c1);
        }
        return null;
    }
    
    /**
     * Same settings as fetchMetric, but uses the given name directly with no MetricAttributes
     * step.
     */
    public static MetricAccumulator fetchMetricByName(String name,MetricService agent){
    	
    	try {
        	return agent
                    .getMetricSeries(
                    		name,
                            MetricAggregatorType.OBSERVATION,
                            MetricTimeRollupType.CURRENT,
                            MetricClusterRollupType.INDIVIDUAL,
                            MetricHoleHandlingType.REGULAR_COUNTER);
        } catch (MetricException b1) {
            logger.log(Level.WARN, messages[1] + name + "", b1);
        } catch (MetricConfigurationException f1) {
            logger.log(Level.WARN, messages[2] + name + "", f1);
        } catch (MetricCreationException c1) {
            logger.log(Level.WARN, messages[0] + name + "", c1);
        }
        return null;
    }
    
    /**
     * Builds the name as fetchMetric does but requests an ever-increasing observation series whose
     * time rollup is SUM rather than CURRENT.
     */
    public static MetricAccumulator fetchForeverIncreasingMetric(MetricAttributes className,
            String metricName,MetricService agent){
    	
    	MetricAttributes lgm = new MetricAttributes(
                className, metricName);
        String s = lgm.getMetricName();
        
        try {
        	return agent
                    .getMetricSeries(
                    		s,
                            MetricAggregatorType.OBSERVATION_FOREVERINCREASING,
                            MetricTimeRollupType.SUM,
                            MetricClusterRollupType.INDIVIDUAL,
                            MetricHoleHandlingType.REGULAR_COUNTER);
        } catch (MetricException b1) {
            logger.log(Level.WARN, messages[1] + s + "", b1);
        } catch (MetricConfigurationException f1) {
            logger.log(Level.WARN, messages[2] + s + "", f1);
        } catch (MetricCreationException c1) {
            logger.log(Level.WARN, messages[0] + s + "", c1);
        }
        return null;
    }
    
    /**
     * Ever-increasing observation series looked up by plain name; unlike
     * fetchForeverIncreasingMetric, the time rollup here is CURRENT.
     */
    public static MetricAccumulator fetchForeverIncreasingMetricByName(String name, MetricService agent) {
    	try {
        	return agent
                    .getMetricSeries(
                    		name,
                            MetricAggregatorType.OBSERVATION_FOREVERINCREASING,
                            MetricTimeRollupType.CURRENT,
                            MetricClusterRollupType.INDIVIDUAL,
                            MetricHoleHandlingType.REGULAR_COUNTER);
        } catch (MetricException b1) {
            logger.log(Level.WARN, messages[1] + name + "", b1);
        } catch (MetricConfigurationException f1) {
            logger.log(Level.WARN, messages[2] + name + "", f1);
        } catch (MetricCreationException c1) {
            logger.log(Level.WARN, messages[0] + name + "", c1);
        }
        return null;
	}
    
    /**
     * Plain-name lookup of an observation series rolled up over time as an average; the other
     * settings match fetchMetricByName.
     */
    public static MetricAccumulator fetchAverageMetric(String name,
            MetricService agent) {
    	
    	try {
        	return agent
                    .getMetricSeries(
                    		name,
                            MetricAggregatorType.OBSERVATION,
                            MetricTimeRollupType.AVERAGE,
                            MetricClusterRollupType.INDIVIDUAL,
                            MetricHoleHandlingType.REGULAR_COUNTER);
        } catch (MetricException b1) {
            logger.log(Level.WARN, messages[1] + name + "", b1);
        } catch (MetricConfigurationException f1) {
            logger.log(Level.WARN, messages[2] + name + "", f1);
        } catch (MetricCreationException c1) {
            logger.log(Level.WARN, messages[0] + name + "", c1);
        }
        return null;
	}
    
	// First step of decoding an obfuscated string constant.
	private static char[] decodeChars(String str) {
		// Returns the characters of the input; only a one-character input has its single character
		// XORed, and any other length passes through unchanged.
		char[] c=str.toCharArray();
		if (c.length== 1) c[0]^=0x30;
		return c;
	}
	// Second step: XOR with a repeating five-value key.
	private static String decodeStrings(char[] str) {
		// Works in place on the passed array, so callers must not reuse it afterwards; the key for
		// index i is picked by i % 5, and the resulting String is interned.
		for (int i=0,j=str.length;i<j;i++) {
			char c=str[i];
			switch(i%5) {
			case 0: c^=0x22;
			break;
			
			case 1: c^=0xe;
			break;
			
			case 2: c^=0x4e;
			break;
			
			case 3: c^=0xc;
			break;
			
			default: c^=0x30;
			}
			str[i]=c;
		}
		return new String(str).intern();
	}
}
