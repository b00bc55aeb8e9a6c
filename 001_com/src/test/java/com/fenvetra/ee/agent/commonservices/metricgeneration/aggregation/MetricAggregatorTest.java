/*
 * Checks three aggregators over one interval. Each is fed 10, 30 and 20, then its snapshot is
 * read. A second snapshot of the sum and average aggregators comes back empty, so taking a
 * snapshot starts a new interval.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation;

import static org.junit.Assert.assertEquals;

import com.fenvetra.controller.api.dto.RawMetricValue;
import org.junit.Test;

public class MetricAggregatorTest {

    @Test
    public void aggregatesOneIntervalThenStartsAfresh() {
        MetricAggregator2 sum = new SumAggregator();
        MetricAggregator2 avg = new AverageAggregator();
        MetricAggregator2 obs = new ObservationAggregator();
        // Each value reaches all three aggregators through a different entry point: addValue for
        // the sum, record with a flag for the average, and plain record for the observation.
        for (long v : new long[] {10, 30, 20}) {
            sum.addValue(v);
            avg.record(v, true);
            obs.record(v);
        }
        RawMetricValue s = sum.getSnapshot();
        assertEquals(60, s.getSum());
        // The sum aggregator reports a count of one for the interval, however many values were
        // added, while the average aggregator below counts each of the three.
        assertEquals(1, s.getCount());
        RawMetricValue a = avg.getSnapshot();
        assertEquals(60, a.getSum());
        assertEquals(3, a.getCount());
        assertEquals(10, a.getMin());
        assertEquals(30, a.getMax());
        // 20 is both the last value recorded and the mean 60 / 3, so this check passes under
        // either reading of current.
        assertEquals(20, a.getCurrent());
        assertEquals(20, obs.getSnapshot().getCurrent());
        // the next interval starts from nothing
        assertEquals(0, sum.getSnapshot().getSum());
        assertEquals(0, avg.getSnapshot().getCount());
    }
}
