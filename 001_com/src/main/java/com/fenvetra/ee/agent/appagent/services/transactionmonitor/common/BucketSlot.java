package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.util.spi.Accumulator;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2;

/**
 * <p>Basic unit holding a single counter and the associated aggregation and timestamp of the slot.</p>
 */
class BucketSlot {
    long timestamp;
    MetricAggregator2 aggregator;
    Accumulator counter = new com.fenvetra.ee.util.javaspecific.ConcurrentLong(-1);
}
