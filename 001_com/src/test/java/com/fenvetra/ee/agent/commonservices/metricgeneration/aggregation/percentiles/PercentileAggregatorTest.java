/*
 * Checks PercentileAggregator under every PercentileMethod and after a change of the percentile
 * list, then checks the deltas ForeverIncreasingAggregator reports. The method and the percentiles
 * are static settings shared by every instance. Each test therefore saves them first and restores
 * them in finally, so later tests see the values they started with. An aggregator built before
 * setPercentiles reports hasChanged until recreate is called.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.percentiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvetra.controller.api.dto.RawMetricValue;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.ForeverIncreasingAggregator;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.util.logging.AgentLogger;
import org.apache.log4j.Logger;
import org.junit.Test;

public class PercentileAggregatorTest {

    private final AgentLogger logger = new LoggerAdapter(Logger.getLogger("test"));

    @Test
    public void estimatesThePercentileOverManySamplesThenStartsAfresh() {
        for (PercentileMethod m : PercentileMethod.values()) {
            PercentileMethod saved = PercentileAggregator.getMethod();
            try {
                PercentileAggregator.setMethod(m);
                PercentileAggregator p = new PercentileAggregator(logger);
                // Samples arrive in descending order, 100 down to 1, so the estimate cannot rely
                // on the order they arrive in. The 94 to 97 window lets each method's estimate
                // differ slightly.
                for (long v = 100; v >= 1; v--) {
                    p.record(v);
                }
                RawMetricValue s = p.getSnapshot();
                assertEquals(100, s.getCount());
                assertEquals(1, s.getMin());
                assertEquals(100, s.getMax());
                assertTrue(m + ": " + s.getCurrent(), s.getCurrent() >= 94 && s.getCurrent() <= 97);
                // Sum is the reported percentile times the count, not the total of the samples.
                // For example, a current of 95 gives 95 * 100 = 9500, where the samples would add
                // up to 5050.
                assertEquals(s.getCurrent() * 100, s.getSum());
                // The snapshot above reset the aggregator, so this second read sees no samples.
                assertEquals(0, p.getSnapshot().getCount());
            } finally {
                PercentileAggregator.setMethod(saved);
            }
        }
    }

    @Test
    public void interpolatesFewSamplesAndRebuildsAfterAPercentileChange() throws InterruptedException {
        double[] saved = PercentileAggregator.getPercentiles();
        try {
            PercentileAggregator p = new PercentileAggregator(logger);
            Thread.sleep(2); // a change is told by its time stamp, in milliseconds
            PercentileAggregator.setPercentiles(new double[] {0.5});
            assertTrue(p.hasChanged());
            // recreate clears the changed state; without it, hasChanged would still be true.
            p.recreate();
            assertFalse(p.hasChanged());
            for (long v : new long[] {40, 10, 30, 20}) {
                p.record(v);
            }
            // With percentile 0.5 over 10, 20, 30 and 40, the median falls between 20 and 30 and
            // is interpolated to 25.
            assertEquals(25, p.getSnapshot().getCurrent());
            p.record(7);
            // A single sample is its own median, and getting 7 shows that the earlier four samples
            // went with the previous snapshot.
            assertEquals(7, p.getSnapshot().getCurrent());
        } finally {
            PercentileAggregator.setPercentiles(saved);
        }
    }

    @Test
    public void foreverIncreasingReportsTheLastDeltaAndZeroAfterAWrap() {
        ForeverIncreasingAggregator f = new ForeverIncreasingAggregator();
        f.record(100);
        f.record(150);
        f.record(180);
        // Current is the last delta: 180 - 150 = 30.
        assertEquals(30, f.getSnapshot().getCurrent());
        f.record(50);
        // 50 is below the previous 180, which is taken as a wrap and reported as 0 rather than as
        // a negative delta.
        assertEquals(0, f.getSnapshot().getCurrent());
        f.record(65);
        // The deltas go on from 50: 65 - 50 = 15. The sum is only 15 because the previous snapshot
        // began a new interval.
        assertEquals(15, f.getSnapshot().getSum());
    }
}
