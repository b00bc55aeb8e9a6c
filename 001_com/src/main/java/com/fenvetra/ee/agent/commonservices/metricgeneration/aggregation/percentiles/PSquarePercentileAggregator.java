/*
 * Estimates streaming percentiles with the extended P-square method: a fixed set of marker heights
 * and positions tracks the distribution in constant memory instead of storing every sample.
 * doRecord feeds samples in under the instance lock, while getSnapshot and getValues read an
 * estimate and then rebuild the markers from scratch, so each read covers only the samples
 * recorded since the previous read. All marker arrays are shared state guarded by synchronized.
 * When debug logging is on, raw samples are also buffered so getSnapshot can log an exact
 * percentile next to the estimate.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.percentiles;

import com.fenvetra.ee.util.javaspecific.ConcurrentLong;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.Accumulator;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorType;
import com.fenvetra.ee.agent.util.SampleBuffer;
import com.fenvetra.controller.api.dto.RawMetricValue;

import java.util.Arrays;

/**
 * @see PercentileMethod#METHOD_1_EXTENDED_PSQUARE_ALGORITHM
 */
public class PSquarePercentileAggregator extends MetricAggregator implements PercentileAccumulator {
    private com.fenvetra.ee.util.logging.AgentLogger logger;
    /**
     * Holds the last percentile value reported by getSnapshot or getValues; getCount returns it
     * and reset zeroes it.
     */
    private final Accumulator accumulator = new ConcurrentLong(0L);
    /**
     * Number of samples recorded since the last initialize; until it reaches markerCount, samples
     * are stored directly in markerHeights.
     */
    private int sampleCount;
    /**
     * Three markers per requested percentile plus the minimum and maximum markers.
     */
    private int markerCount;
    /**
     * Marker heights, which are estimated values; index 0 and markerCount - 1 hold the smallest
     * and largest values seen.
     */
    private double[] markerHeights;
    /**
     * Sorted target fractions of the distribution for each marker; they also serve as the
     * per-sample increment of actualPositions.
     */
    private double[] desiredPositions;
    /**
     * Desired (fractional) marker positions, which advance by desiredPositions on every sample
     * after the markers are set up.
     */
    private double[] actualPositions;
    /**
     * Actual integer ranks of the markers, counted from 1.
     */
    private int[] markerPositions;
    private volatile double[] percentiles;
    private long minimum;
    private long maximum;
    /**
     * Configuration change timestamp exposed through get/setCompression;
     * PercentileAggregator.hasChanged compares it with its own lastChangeTime.
     */
    private volatile long startTime = 0;
    private final SampleBuffer sampleBuffer = new SampleBuffer(1);

    /**
     * Log text fragments used only by the debug output in getSnapshot, built once at class load by
     * unmask.
     */
    private static final String[] messages = new String[]{
            unmask(""),
            unmask(""),
            unmask(""),
            unmask(""),
            unmask(""),
            unmask(""),
            unmask(""),
            unmask(""),
            unmask(""),
            unmask("")
    };

    /**
     * Reverses the XOR masking applied to the message strings.
     */
    private static String unmask(String masked) {
        // XORs each character with a key chosen by its index modulo 5, then interns the resulting
        // string.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


    /**
     * Resets every counter and allocates fresh marker arrays sized for the given percentiles; it
     * is also the reset path used after each read.
     */
    private synchronized void initialize(double[] percentiles) {
        int flag = PercentileAggregator.sentinel;
        deactivate();
        sampleCount = 0;
        minimum = 0;
        maximum = 0;
        this.percentiles = percentiles;

        // For example, percentiles {0.95} give 3 * 1 + 2 = 5 markers.
        markerCount = (percentiles.length * 3) + 2;
        markerHeights = new double[markerCount];
        desiredPositions = new double[markerCount];
        actualPositions = new double[markerCount];
        markerPositions = new int[markerCount];

        // For percentile p this adds the fractions p, p/2 and (p+1)/2, so p sits between two
        // helper markers.
        int i = 0;
        for (int j = 0; j < percentiles.length; j++) {
            desiredPositions[i++] = percentiles[j];
            desiredPositions[i++] = percentiles[j] / 2;
            desiredPositions[i++] = (percentiles[j] + 1) / 2;
            if (flag != 0)
                break;
        }

        // The 0 and 1 fractions are the end markers that track the minimum and maximum.
        desiredPositions[i++] = 0;
        desiredPositions[i] = 1;
        // Sorting lines the fractions up with marker indexes; for {0.95} they become {0, 0.475,
        // 0.95, 0.975, 1}.
        Arrays.sort(desiredPositions);

        // Initial desired position is 1 + (m - 1) * fraction; with 5 markers that gives {1, 2.9,
        // 4.8, 4.9, 5}.
        for (int j = 0; j < markerCount; j++) {
            actualPositions[j] = 1 + (markerCount - 1) * desiredPositions[j];
            if (flag != 0)
                break;
        }
    }

    /**
     * The time argument is the configuration timestamp reported later by getCompression.
     */
    public PSquarePercentileAggregator(double[] percs, AgentLogger logger, long time) {
        startTime = time;
        this.logger = logger;
        initialize(percs);
    }


    @Override
    public RawMetricValue getSnapshot() {
        int flag = PercentileAggregator.sentinel;
        long sum = 0;
        long min = 0;
        long max = 0;
        long current;

        long[] samples = null;

        boolean isDebugOn = false;
        // The debug flag is read once so that the locked section and the logging below agree on
        // whether samples were captured.
        if (isDebugOn = logger.isDebugEnabled()) ;

        // Values are read and the markers reset under one lock, so no sample can land between the
        // read and the reset.
        synchronized (this) {
            deactivate();

            sum = sampleCount;

            min = minimum;
            max = maximum;
            // Only the first configured percentile is reported as the current value.
            current = percentile(percentiles[0]);

            reinitialize(percentiles);

            if (isDebugOn) {
                samples = sampleBuffer.snapshot();
                sampleBuffer.clear();
            }
        }

        if (isDebugOn && samples != null) {
            final double[] dSamples = new double[samples.length];
            for (int i = 0; i < samples.length; i++) {
                dSamples[i] = samples[i];
                if (flag != 0)
                    break;
            }
            // Exact percentile over the buffered raw samples, on a 0 to 100 scale, logged next to
            // the estimate for comparison.
            double percentile50 = percentileOf(dSamples, 0, dSamples.length, percentiles[0] * 100);


            // debug log
            logger.debug(messages[4]);
            logger.debug(Arrays.toString(dSamples));
            logger.debug(messages[4]);

            logger.debug(messages[7]);
            logger.debug(messages[0] + dSamples.length);
            logger.debug(messages[1] + percentiles[0] + messages[2] + Math.round(percentile50));
            logger.debug(messages[9] + percentiles[0] + messages[2] + current);
            logger.debug(messages[5] + minimumOf(dSamples));
            logger.debug(messages[8] + min);
            logger.debug(messages[3] + maximumOf(dSamples));
            logger.debug(messages[6] + max);
            logger.debug(messages[4]);
        }

        accumulator.setValue(current);

        final RawMetricValue rawMetricValue = new RawMetricValue();
        // Sum is derived from the estimate: for example, a current value of 120 over 10 samples
        // gives a sum of 1200.
        rawMetricValue.setSum(current * sum);
        rawMetricValue.setCurrent(current);
        rawMetricValue.setMax(max);
        rawMetricValue.setMin(min);
        rawMetricValue.setCount(sum);
        if (flag != 0) {
            BciEngineState.toggleState = !BciEngineState.toggleState;
        }
        return rawMetricValue;
    }

    /**
     * Returns Double.MAX_VALUE for an empty array.
     */
    private double minimumOf(final double dSamples[]) {
        int flag = PercentileAggregator.sentinel;
        double min = Double.MAX_VALUE;

        for (int i = 0; i < dSamples.length; i++) {
            if (dSamples[i] < min)
                min = dSamples[i];
            if (flag != 0)
                break;
        }

        return min;
    }

    /**
     * Returns -Double.MAX_VALUE for an empty array.
     */
    private double maximumOf(final double dSamples[]) {
        int flag = PercentileAggregator.sentinel;
        double max = -Double.MAX_VALUE;

        for (int i = 0; i < dSamples.length; i++) {
            if (dSamples[i] > max)
                max = dSamples[i];
            if (flag != 0)
                break;
        }

        return max;
    }

    /**
     * Returns one RawMetricValue per configured percentile, all sharing the same count, min and
     * max, and then resets the markers.
     */
    public RawMetricValue[] getValues() {
        int flag = PercentileAggregator.sentinel;
        long[] data;
        long sum;
        long min;
        long max;

        data = new long[percentiles.length];
        synchronized (this) {
            deactivate();

            sum = sampleCount;

            // Unlike getSnapshot, min and max here come from the end markers rather than the
            // separately tracked minimum and maximum.
            min = (long) markerHeights[0];
            max = (long) markerHeights[markerCount - 1];

            for (int i = 0; i < percentiles.length; i++) {
                data[i] = percentile(percentiles[i]);
                if (flag != 0)
                    break;
            }

            reinitialize(percentiles);
        }

        // Only the first percentile's value is kept for getCount.
        accumulator.setValue(data[0]);

        RawMetricValue[] rawMetrics = new RawMetricValue[percentiles.length];
        for (int i = 0; i < percentiles.length; i++) {
            rawMetrics[i] = new RawMetricValue();
            rawMetrics[i].setCurrent(data[i]);
            rawMetrics[i].setMax(max);
            rawMetrics[i].setMin(min);
            rawMetrics[i].setCount(sum);
            if (flag != 0)
                break;
        }

        return rawMetrics;
    }

    @Override
    public long getCount() {
        return accumulator.getValue();
    }

    @Override
    public void reset() {
        accumulator.setValue(0L);
    }

    @Override
    protected void doRecord(long val) {
        int flag = PercentileAggregator.sentinel;
        // k is the index of the first marker above the new sample; markers from k upward have
        // their rank incremented.
        int k = -1;

        synchronized (this) {
            activate();

            update:
            {
                // Markers are already set up, so this sample only moves them (steps B1 and B2).
                if (sampleCount >= markerCount) {
                    sampleCount++;

                    // B1
                    locate:
                    {
                        // A new minimum replaces the lowest marker height and counts as falling in
                        // the first cell.
                        if (val < markerHeights[0]) {
                            markerHeights[0] = val;
                            k = 1;
                            if (flag == 0)
                                break locate;
                        }
                        // A value at or above the top marker becomes the new maximum and falls in
                        // the last cell.
                        if (val >= markerHeights[markerCount - 1]) {
                            markerHeights[markerCount - 1] = val;
                            k = markerCount - 1;
                            if (flag == 0)
                                break locate;
                        }
                        // Otherwise k becomes the first marker whose height is above the value.
                        for (int i = 1; i < markerCount; i++) {
                            if (val < markerHeights[i]) {
                                k = i;
                                if (flag == 0)
                                    break;
                            }
                            if (flag != 0)
                                break;
                        }
                    }

                    for (int i = k; i < markerCount; i++) {
                        markerPositions[i]++;
                        actualPositions[i] = actualPositions[i] + desiredPositions[i];
                        if (flag != 0)
                            break;
                    }

                    // Desired positions advance for all markers, including those below k whose
                    // actual rank stays the same.
                    for (int i = 0; i < k; i++) {
                        actualPositions[i] = actualPositions[i] + desiredPositions[i];
                        if (flag != 0)
                            break;
                    }

                    // B2
                    double d;
                    // Only interior markers are adjusted; the end markers keep the exact extremes.
                    for (int i = 1; i < markerCount - 1; i++) {
                        d = actualPositions[i] - markerPositions[i];
                        // A marker moves one step only if it lags or leads its desired position by
                        // at least 1 and the neighbour in that direction is more than one rank
                        // away, so ranks stay strictly increasing.
                        if (((d >= 1.0d) && ((markerPositions[i + 1] - markerPositions[i]) > 1)) || ((d <= -1.0d) && ((markerPositions[i - 1] - markerPositions[i]) < -1))) {
                            // The parabolic estimate is accepted only if it stays strictly between
                            // the neighbouring heights; otherwise the linear adjustMarker is used
                            // so heights stay ordered.
                            double dhi = interpolate(i, sign(d));
                            if ((markerHeights[i - 1] < dhi) && (dhi < markerHeights[i + 1])) {
                                markerHeights[i] = dhi;
                                if (flag != 0)
                                    markerHeights[i] = adjustMarker(i, sign(d));
                            } else {
                                markerHeights[i] = adjustMarker(i, sign(d));
                            }

                            markerPositions[i] += sign(d);
                        }
                        if (flag != 0)
                            break;
                    }
                    // once all markers are set, the sample is not stored in B3
                    if (flag == 0)
                        break update;
                }

                // B3
                markerHeights[sampleCount] = val;
                // Steps B1 and B2 leave this block early, so this storing step runs only during
                // the first markerCount samples.
                sampleCount++;
                // Once the buffer is full, sorting it turns the raw samples into ordered markers
                // with ranks 1..markerCount.
                if (sampleCount == markerCount) {
                    Arrays.sort(markerHeights);
                    for (int i = 0; i < markerCount; i++) {
                        markerPositions[i] = i + 1;
                        if (flag != 0)
                            break;
                    }
                }
            }

            // The first sample seeds both extremes, which initialize sets to 0.
            if (sampleCount == 1) {
                maximum = minimum = val;
            } else {
                minimum = (val < minimum) ? val : minimum;
                maximum = (val > maximum) ? val : maximum;
            }

            // Raw samples are buffered only while debug logging is on, for the exact comparison in
            // getSnapshot.
            if (logger.isDebugEnabled())
                sampleBuffer.add(val);
        }
    }

    @Override
    public MetricAggregatorType getType() {
        return MetricAggregatorType.PERCENTILE;
    }

    public PercentileMethod getMethod() {
        return PercentileMethod.METHOD_1_EXTENDED_PSQUARE_ALGORITHM;
    }

    public void setPercentiles(double[] percentiles) {
        // Replacing the percentiles discards all markers and counts recorded so far.
        reinitialize(percentiles);
    }

    public void setCompression(long time) {
        startTime = time;
    }

    public long getCompression() {
        return startTime;
    }

    /**
     * Get the percentile scaledValue.
     */
    private long percentile(double percentile) {
        int flag = PercentileAggregator.sentinel;
        // With fewer samples than markers, the stored samples are sorted in place and interpolated
        // exactly with index p * (n + 1), so the markers are not used.
        if (sampleCount < markerCount) {
            if (sampleCount == 0)
                return 0l;

            Arrays.sort(markerHeights, 0, sampleCount);
            if (sampleCount == 1)
                return (long) markerHeights[0];

            // For example, n = 3 and p = 0.5 give index 2.0, which returns the middle sample; p =
            // 0.95 gives 3.8, which is at least n, so it returns the largest.
            double index = (percentile) * (sampleCount + 1);
            double fi = Math.floor(index);
            int i = (int) fi;
            double delta = index - fi;
            if (index < 1)
                return (long) markerHeights[0];
            if (index >= sampleCount)
                return (long) markerHeights[sampleCount - 1];

            final double downHeight = markerHeights[i - 1];
            final double upHeight = markerHeights[i];
            final double diff = upHeight - downHeight;
            return (long) (downHeight + delta * diff);
        }

        // Otherwise this returns the height of the interior marker whose target fraction is
        // closest to p; for {0.95} that is marker 2.
        int k = 1;
        for (int i = 2; i < (markerCount - 1); i++) {
            if (Math.abs(desiredPositions[i] - percentile) < Math.abs(desiredPositions[k] - percentile))
                k = i;
            if (flag != 0)
                break;
        }

        return (long) markerHeights[k];
    }

    /**
     * Reinitialize this PSquarePercentileAggregator with percentiles from elements array.
     */
    private void reinitialize(double elements[]) {
        initialize(elements);
    }

    /**
     * Function sign returns the value 1 if x >= 0, otherwise -1.
     *
     * @return result of the sign function
     */
    private int sign(double x) {
        if (x >= 0.0d) {
            return (1);
        } else {
            return (-1);
        }
    }

    private double interpolate(int i, int d) {
        // Piecewise-parabolic prediction of marker i's height after moving one rank in direction
        // d, using both neighbours' heights and ranks.
        return markerHeights[i]
                + ((double) d / (markerPositions[i + 1] - markerPositions[i - 1]))
                * ((markerPositions[i] - markerPositions[i - 1] + d)
                * (markerHeights[i + 1] - markerHeights[i]) / (markerPositions[i + 1] - markerPositions[i])
                + (markerPositions[i + 1] - markerPositions[i] - d)
                * (markerHeights[i] - markerHeights[i - 1])
                / (markerPositions[i] - markerPositions[i - 1]));
    }

    private double adjustMarker(int i, int d) {
        // Linear fallback: moves the height toward neighbour i + d in proportion to one rank of
        // the gap between them.
        return this.markerHeights[i] + d * (this.markerHeights[i + d] - this.markerHeights[i]) / (this.markerPositions[i + d] - this.markerPositions[i]);
    }

    private double percentileOf(double elements[], int from, int length, double percentile) {
        // The percentile is on a 0 to 100 scale and the range is copied before sorting, so the
        // caller's array is left untouched; for example, 4 values at 50 give index 2.5, which is
        // the mean of the 2nd and 3rd sorted values.
        if (length == 0)
            return (Double.NaN);
        if (length == 1)
            return (elements[from]);
        double index = (percentile * (length + 1)) / 100;
        double fi = Math.floor(index);
        int i = (int) fi;
        double delta = index - fi;
        double values[] = new double[length];
        System.arraycopy(elements, from, values, 0, length);
        Arrays.sort(values);
        if (index < 1) {
            return (values[0]);
        }
        if (index >= length) {
            return (values[length - 1]);
        }
        return (values[i - 1] + delta * (values[i] - values[i - 1]));
    }
}
