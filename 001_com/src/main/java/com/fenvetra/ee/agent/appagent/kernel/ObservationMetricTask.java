/*
 * Records a single observation metric once the agent configuration reports that it is initialized
 * and the agent is enabled. Each call to run() checks the configuration through
 * AgentConfigManager, fetches an aggregator for a fixed MetricDefinition from the
 * MetricAggregatorRegistry, and records the value 1 on it. The aggregator field is the state
 * shared across calls: while it is null, later runs try again, and once it is set, run() does
 * nothing more.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.config.xml.AgentConfigManager;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorRegistry;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorType;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricConfigurationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricCreationException;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricDefinition;
import com.fenvetra.ee.controller.api.constants.MetricClusterRollupType;
import com.fenvetra.ee.controller.api.constants.MetricHoleHandlingType;
import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;
import org.apache.log4j.Logger;

/**
 * A task that creates an observation metric once the agent is
 * initialized and enabled.
 */
public class ObservationMetricTask implements Runnable {

    private static final Logger LOG = org.apache.log4j.Logger.getLogger(decodeString(toCharArray("")));

    private static final String messages[] = {
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray(""))
    };

    private boolean started;
    private AgentConfigManager config;
    /**
     * Stays null until getAggregation returns; after that, no further value is recorded by this
     * task.
     */
    private MetricAggregator2 aggregator;
    private MetricAggregatorRegistry metricRegistry;

    public ObservationMetricTask(MetricAggregatorRegistry metricRegistry, AgentConfigManager configManager) {
        super();
        this.metricRegistry = metricRegistry;
        this.config = configManager;
    }

    public void run() {
        try {
            // Returning here leaves aggregator null, so a later run repeats the check and may then
            // create the metric.
            if (!this.config.isInitializedAndAgentEnabled()) {
                return;
            }
            if (this.aggregator == null) {
                MetricDefinition metricDef = new MetricDefinition(ObservationMetricTask.messages[0],
                        MetricAggregatorType.OBSERVATION, MetricTimeRollupType.CURRENT,
                        MetricClusterRollupType.INDIVIDUAL, MetricHoleHandlingType.REGULAR_COUNTER);
                try {
                    // If getAggregation throws either checked exception, aggregator stays null and
                    // the next run retries. If record throws instead, aggregator is already set,
                    // so no retry happens.
                    this.aggregator = this.metricRegistry.getAggregation(metricDef);
                    this.aggregator.record(1L);
                } catch (MetricConfigurationException e) {
                    LOG.warn(ObservationMetricTask.messages[1], e);
                } catch (MetricCreationException e) {
                    LOG.warn(ObservationMetricTask.messages[1], e);
                }
            }
        } catch (Throwable t) {
            LOG.warn(ObservationMetricTask.messages[2], t);
        }

    }
    /**
     * toCharArray flips the lowest bit only when the string has exactly one character;
     * decodeString then XORs each character with a mask picked by its position modulo 5, so
     * position 6 uses 80, and interns the result.
     */
    private static char[] toCharArray(String string){ char[] charArray = string.toCharArray(); if(charArray.length == 1) charArray[0] ^= 1; return charArray; } private static String decodeString(char[] charArray){ char[] result = charArray; for(int i = 0, len = charArray.length; i < len; i++){ char ch = result[i]; int mask = 0; switch(i % 5){ case 0 : mask = 77; break; case 1 : mask = 80; break; case 2 : mask = 97; break; case 3 : mask = 15; break; default : mask = 1;} result[i] = (char)(ch ^ mask); } return new String(result).intern(); }
}
