package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.ee.controller.api.constants.MetricClusterRollupType;
import com.fenvetra.ee.controller.api.constants.MetricHoleHandlingType;
import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;
import com.fenvetra.ee.agent.commonservices.metricgeneration.MetricGenerator;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAccumulator;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorRegistry;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorType;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricConfigurationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricCreationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricException;

/**
 * Defines a {@link Lifecycle} service for creating and reporting the metrics 
 * of the agent.
 *
 */
public interface MetricService extends Lifecycle {
	public void enable();

	public void disable();


	/**
	 * Obtain a time series in the agent for accumulation by name
	 * 
	 * @param name the full metric path name 
	 * @param aggregatorType the type of aggregator used in metric storage
	 * @param timeRollup the rollup type during time aggregation
	 * @param clusterRollup Cluster rollup type
	 * @param holeHandling how to handle holes in the data
	 * @return accumulator handle to aggregate values 
	 * @throws MetricException
	 * @throws MetricConfigurationException
     * @throws MetricCreationException 
	 */
	public MetricAccumulator getMetricSeries(
			String name, 
			MetricAggregatorType aggregatorType, 
			MetricTimeRollupType timeRollup, 
			MetricClusterRollupType clusterRollup, 
			MetricHoleHandlingType holeHandling
			) throws MetricException, MetricConfigurationException, MetricCreationException;
	
	/**
     * Obtain a time series in the agent for accumulation by name
     * 
     * @param name the full metric path name 
     * @param aggregatorType the type of aggregator used in metric storage
     * @param timeRollup the rollup type during time aggregation
     * @param clusterRollup Cluster rollup type
     * @param holeHandling how to handle holes in the data
     * @return accumulator handle to aggregate values 
     * @throws MetricException
     * @throws MetricConfigurationException
     * @throws MetricCreationException 
     */
    public MetricAccumulator getMetricSeriesForNode(
            String name, 
            MetricAggregatorType aggregatorType, 
            MetricTimeRollupType timeRollup, 
            MetricClusterRollupType clusterRollup, 
            MetricHoleHandlingType holeHandling,
            String nodeName
            ) throws MetricException, MetricConfigurationException, MetricCreationException;

	/**
	 * Adds a value to a metric.
	 * 
	 * @param metricPath the path of the metric to use for adding the value.
     * @param value The value to add to the metric
     */
	public void addValue(String metricPath, long value);
	
	/**
	 * Updates a metric with a value.
	 * 
	 * @param metricPath the full path of the metric to use for updating the value.
     * @param value The value to add/update to the metric
	 */
	public void updateValue(String metricPath, long value);
	
	/**
	 * Add value with specific metric type attributes.
	 * 
	 * @param metricPath
	 * @param value
	 * @param aggregatorType
	 * @param timeRollupType
	 * @param clusterRollupType
	 */
	public void addRolledUpValue(String metricPath, long value, MetricAggregatorType aggregatorType, MetricTimeRollupType timeRollupType, MetricClusterRollupType clusterRollupType);
	
	/** 
	 * Reports a value for a metric.
	 *  
	 * @param metricPath the full metric path
	 * @param metricValue the value to use for the metric
	 */	
	public void reportValue(String metricPath, long metricValue);
	
	/**
	 * Get the metric generator.
	 * 
	 * @return the metric generator
	 */
	public MetricGenerator getMetricGenerator();
	
	/**
	 * Provides access to the internal metric holder representation
	 */
	public MetricAggregatorRegistry getMetricCollection();
}
