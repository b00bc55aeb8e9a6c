/*
 * Keeps a quantile digest of recorded long values as a binary tree stored sparsely in buckets:
 * node 1 is the root, node i has children 2i and 2i+1, and leaves start at offset, so value v sits
 * at index offset+v. doRecord adds a value to its leaf, grows the tree through rebuild when the
 * value passes limit, and folds light sibling pairs into their parent through compressUpward and
 * compress. getSnapshot and snapshotAll read percentiles from the tree and then clear the recorded
 * data while keeping the tree's size. Recording, snapshot reading and the reset that follows each
 * run under the object lock, so a snapshot cannot interleave with a record.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.percentiles;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorType;
import com.fenvetra.ee.agent.util.SampleBuffer;
import com.fenvetra.ee.agent.util.Store;
import com.fenvetra.ee.agent.util.TimingSample;
import com.fenvetra.ee.agent.util.TimingSnapshot;
import com.fenvetra.controller.api.dto.RawMetricValue;
import com.fenvetra.ee.util.javaspecific.ConcurrentLong;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.Accumulator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Use Q-Digest
 */
public class PercentileAggregator2 extends MetricAggregator implements PercentileAccumulator  {
    private final AgentLogger logger;
    /**
     * Holds the value last reported by a snapshot, which is the first percentile, or zero after
     * reset; getCount returns this value rather than sampleCount.
     */
    private final Accumulator counter;
    /**
     * Number of values recorded since the last snapshot; it is also the numerator of the merge
     * threshold sampleCount / scale.
     */
    private long sampleCount;
    /**
     * Tree depth in bits, so leaves hold values 0 to 2^(precision-1)-1. It starts at 8, only grows
     * through rebuild, and is kept across snapshots.
     */
    private long precision;
    /**
     * Set to 1000 in the static block and shared by every instance; a node pair folds into its
     * parent only while their combined count stays within sampleCount / scale, and a full compress
     * runs once buckets holds more than 3 * scale entries.
     */
    public static volatile long scale;
    /**
     * Sparse tree mapping each node index to the count of values in that node's range; rebuild
     * replaces the whole store.
     */
    private Store buckets;
    /**
     * Largest value that fits the current tree, 2^(precision-1)-1; doRecord calls rebuild for
     * anything larger.
     */
    private long limit;
    /**
     * Index of the leaf for value 0, 2^(precision-1); any index at or above it is a leaf.
     */
    private long offset;
    /**
     * Requested percentiles as fractions, since percentileValue compares p * sampleCount with
     * bucket counts; index 0 is the one getSnapshot reports, so the array must not be empty.
     */
    private volatile double[] percentiles;
    /**
     * Exact extremes since the last snapshot: the first value seeds both, later values widen them,
     * and a reset puts both back to zero.
     */
    private long min;
    private long max;
    /**
     * Sorts the flattened buckets for percentileValue; the static block creates it.
     */
    private static Comparator comparator;
    /**
     * Raw recorded values, kept only while debug logging is on, so logDebug can set an exact
     * percentile beside the digest's estimate.
     */
    private final SampleBuffer samples;
    private volatile long compression;
    /**
     * Log prefixes and the exception text used by logDebug and percentile, filled in the static
     * block.
     */
    private static final String[] messages;

    /**
     * Starts with an 8-bit tree (limit 127, offset 128), an empty bucket store and a counter of
     * zero.
     */
    public PercentileAggregator2(final double[] pPercentiles, final AgentLogger pLogger, final long pCompression) {
        super();
        this.counter = new ConcurrentLong(0L);
        this.precision = 8L;
        this.buckets = new Store();
        this.limit = this.computeLimit(this.precision);
        this.offset = this.computeOffset(this.precision);
        this.samples = new SampleBuffer(1);
        this.compression = pCompression;
        this.percentiles = pPercentiles;
        this.logger = pLogger;
    }
    
    /**
     * Reports the first percentile and resets for the next interval. Count, min, max and the
     * percentile are read, and the tree cleared, in one locked step, so a concurrent doRecord
     * lands wholly in this interval or the next. Debug samples are taken out under the same lock
     * but logged after it is released.
     */
    @Override
    public RawMetricValue getSnapshot() {
        final int guardValue = PercentileAggregator.guard;
        final boolean debugEnabled = this.logger.isDebugEnabled();
        long[] samples = null;
        long count;
        long min;
        long max;
        long current;
        synchronized (this) {
            this.deactivate();
            count = this.sampleCount;
            min = this.min;
            max = this.max;
            // percentileValue returns 0 when nothing was recorded, so an empty interval reports
            // current 0 with count, min and max also 0.
            current = this.percentileValue(this.percentiles[0]);
            this.resetAfterSnapshot();
            if (debugEnabled) {
                samples = this.samples.values();
                this.samples.clear();
            }
        }
        if (debugEnabled && samples != null) {
            this.logDebug(current, min, max, samples);
        }
        this.counter.setValue(current);
        final RawMetricValue snapshot = new RawMetricValue();
        // No exact sum is kept, so the sum is estimated as percentile times count; for example,
        // 120 over 50 samples gives 6000.
        snapshot.setSum(current * count);
        snapshot.setCurrent(current);
        snapshot.setMax(max);
        snapshot.setMin(min);
        snapshot.setCount(count);
        if (BciEngineState.enabled) {
            final int n = guardValue + 1;
            PercentileAggregator.guard = n;
        }
        return snapshot;
    }

    /**
     * Logs the raw samples, an exact percentile computed from them, the digest's estimate, and the
     * sample extremes beside the tracked min and max, so the digest's accuracy can be checked.
     */
    private void logDebug(final long pSnapshot, final long pMin, final long pMax, final long[] pSamples) {
        final int guardValue = PercentileAggregator.guard;
        final double[] samples = new double[pSamples.length];
        int i = 0;
        while (i < pSamples.length) {
            samples[i] = pSamples[i];
            ++i;
            if (guardValue != 0) {
                break;
            }
        }
        // percentile takes p on a 0 to 100 scale while percentiles holds fractions, hence the
        // factor 100 (0.95 becomes 95), so percentiles[0] must lie in (0, 1]. With no samples,
        // percentile gives NaN and Math.round turns it into 0.
        final double percentileValue = this.percentile(samples, 0, samples.length, this.percentiles[0] * 100.0);
        this.logger.debug(PercentileAggregator2.messages[5]);
        this.logger.debug(Arrays.toString(samples));
        this.logger.debug(PercentileAggregator2.messages[5]);
        this.logger.debug(PercentileAggregator2.messages[3]);
        this.logger.debug(PercentileAggregator2.messages[0] + samples.length);
        this.logger.debug(PercentileAggregator2.messages[4] + this.percentiles[0] + PercentileAggregator2.messages[1] + Math.round(percentileValue));
        this.logger.debug(PercentileAggregator2.messages[9] + this.percentiles[0] + PercentileAggregator2.messages[1] + pSnapshot);
        this.logger.debug(PercentileAggregator2.messages[8] + this.arrayMin(samples));
        this.logger.debug(PercentileAggregator2.messages[7] + pMin);
        this.logger.debug(PercentileAggregator2.messages[2] + this.arrayMax(samples));
        this.logger.debug(PercentileAggregator2.messages[6] + pMax);
        this.logger.debug(PercentileAggregator2.messages[5]);
    }

    /**
     * Starts from Double.MAX_VALUE, so an empty array returns that value.
     */
    private double arrayMin(final double[] pSamples) {
        final int guardValue = PercentileAggregator.guard;
        double result = Double.MAX_VALUE;
        int i = 0;
        while (i < pSamples.length) {
            if (pSamples[i] < result) {
                result = pSamples[i];
            }
            ++i;
            if (guardValue != 0) {
                break;
            }
        }
        return result;
    }

    /**
     * Starts from -Double.MAX_VALUE, so an empty array returns that value.
     */
    private double arrayMax(final double[] pSamples) {
        final int guardValue = PercentileAggregator.guard;
        double result = -Double.MAX_VALUE;
        int i = 0;
        while (i < pSamples.length) {
            if (pSamples[i] > result) {
                result = pSamples[i];
            }
            ++i;
            if (guardValue != 0) {
                break;
            }
        }
        return result;
    }

    /**
     * Gives the exact percentile of values[begin, begin+length) by linear interpolation at rank
     * p*(n+1)/100 on a sorted copy, which leaves the caller's array order untouched. p must be in
     * (0, 100]; an empty range gives NaN and a single element gives that element.
     */
    public double percentile(final double[] values, final int begin, final int length, final double p) {
        if (p > 100.0 || p <= 0.0) {
            throw new IllegalArgumentException(PercentileAggregator2.messages[10] + p);
        }
        if (length == 0) {
            return Double.NaN;
        }
        if (length == 1) {
            return values[begin];
        }
        final double n = length;
        // For n=4 and p=50, pos=2.5, so intPos is 2 and dif is 0.5; with sorted values 10, 20, 30,
        // 40 the result is 20 + 0.5*(30-20) = 25.
        final double pos = p * (n + 1.0) / 100.0;
        final double fpos = Math.floor(pos);
        final int intPos = (int)fpos;
        final double dif = pos - fpos;
        final double[] pArray = new double[length];
        System.arraycopy(values, begin, pArray, 0, length);
        Arrays.sort(pArray);
        // Ranks below 1 or at n and above lie outside the interpolation range and clamp to the
        // smallest or largest value; for example, p=10 on 4 values gives pos 0.5 and returns the
        // minimum.
        if (pos < 1.0) {
            return pArray[0];
        }
        if (pos >= n) {
            return pArray[length - 1];
        }
        // pos is a 1-based rank, so rank intPos sits at array index intPos-1 and the next value at
        // intPos.
        final double lower = pArray[intPos - 1];
        final double upper = pArray[intPos];
        return lower + dif * (upper - lower);
    }


    
    /**
     * Works like getSnapshot but returns one RawMetricValue per configured percentile, all sharing
     * count, min and max. No sum is set and the debug sample buffer is not read; counter takes the
     * first result.
     */
    public RawMetricValue[] snapshotAll() {
        final int guardValue = PercentileAggregator.guard;
        final long[] results = new long[this.percentiles.length];
        long count;
        long min;
        long max;
        synchronized (this) {
            this.deactivate();
            count = this.sampleCount;
            min = this.min;
            max = this.max;
            int index = 0;
            while (index < this.percentiles.length) {
                results[index] = this.percentileValue(this.percentiles[index]);
                ++index;
                if (guardValue != 0) {
                    break;
                }
            }
            this.resetAfterSnapshot();
        }
        this.counter.setValue(results[0]);
        final RawMetricValue[] values = new RawMetricValue[this.percentiles.length];
        int i = 0;
        while (i < this.percentiles.length) {
            values[i] = new RawMetricValue();
            values[i].setCurrent(results[i]);
            values[i].setMax(max);
            values[i].setMin(min);
            values[i].setCount(count);
            ++i;
            if (guardValue != 0) {
                break;
            }
        }
        return values;
    }
    
    @Override
    public long getCompression() {
        return this.compression;
    }
    
    @Override
    public void setCompression(final long pCompression) {
        this.compression = pCompression;
    }
    
    /**
     * limit and scale are both long, so the division truncates before widening to double; limit
     * 2047 with scale 1000 gives 2.0.
     */
    public double getLimitRatio() {
        return this.limit / PercentileAggregator2.scale;
    }
    
    @Override
    public long getCount() {
        return this.counter.getValue();
    }
    
    /**
     * Clears only the reported value in counter; values recorded in the tree stay until the next
     * snapshot.
     */
    @Override
    public void reset() {
        this.counter.setValue(0L);
    }
    
    /**
     * Adds one value under the object lock: it updates the count and exact extremes, grows the
     * tree if the value exceeds limit, bumps the value's leaf, folds upward from that leaf, and
     * runs a full compress once the store passes 3 * scale entries.
     */
    @Override
    protected void doRecord(final long now) {
        synchronized (this) {
            this.activate();
            ++this.sampleCount;
            // The first value of an interval seeds min and max, since a reset leaves both at zero.
            if (this.sampleCount == 1L) {
                this.min = now;
                this.max = now;
                if (PercentileAggregator.guard != 0) {
                    this.min = ((now < this.min) ? now : this.min);
                    this.max = ((now > this.max) ? now : this.max);
                }
            }
            else {
                this.min = ((now < this.min) ? now : this.min);
                this.max = ((now > this.max) ? now : this.max);
            }
            // Rebuild must come before indexOf, because the leaf index depends on offset and
            // rebuild changes it.
            if (now > this.limit) {
                this.rebuild(now);
            }
            final long x = this.indexOf(now);
            this.buckets.put(x, this.bucketCount(x) + 1L);
            // Only the path from this leaf upward is checked here; pairs elsewhere are merged only
            // by compress.
            this.compressUpward(x);
            if (this.buckets.size() > 3L * PercentileAggregator2.scale) {
                this.compress();
            }
            if (logger.isDebugEnabled()) {
                this.samples.add(now);
            }
        }
    }
    
    @Override
    public MetricAggregatorType getType() {
        return MetricAggregatorType.PERCENTILE;
    }
    
    @Override
    public PercentileMethod getMethod() {
        return PercentileMethod.METHOD_2_QUANTILE_DIGEST_ALGORITHM;
    }
    
    @Override
    public void setPercentiles(final double[] pPercentiles) {
        this.percentiles = pPercentiles;
    }
    
    /**
     * Clears counts, extremes and buckets but keeps precision, limit and offset, so a tree grown
     * for large values stays that size in later intervals.
     */
    private void resetState() {
        this.sampleCount = 0L;
        this.max = 0L;
        this.min = 0L;
        this.buckets.clear();
    }
    
    /**
     * Returns 2^(precision-1)-1, which is 127 for precision 8: the largest value that has a leaf.
     */
    private long computeLimit(final long pPrecision) {
        return ((1 << (int)(pPrecision - 1L)) - 1);
    }
    
    /**
     * Returns the bit position of pMax's highest set bit plus two. For 200, highestOneBit is 128
     * (bit 7), so the result is 9, which gives limit 255.
     */
    private long bitLength(final long pMax) {
        return 63 - Long.numberOfLeadingZeros(Long.highestOneBit(pMax) << 1) + 1;
    }
    
    /**
     * Value 5 with offset 128 maps to node 133; fromIndex undoes this.
     */
    private long indexOf(final long value) {
        final long index = this.offset + value;
        return index;
    }
    
    private long fromIndex(final long index) {
        final long value = index - this.offset;
        return value;
    }
    
    /**
     * Returns 2^(precision-1), which is 128 for precision 8: the first leaf index.
     */
    private long computeOffset(final long pPrecision) {
        final int x = (int)(pPrecision - 1L);
        return 1 << x;
    }
    
    private boolean isRoot(final long index) {
        return index == 1L;
    }
    
    private boolean isLeaf(final long index) {
        return index >= this.offset;
    }

    /**
     * Flips the lowest bit, so 6 and 7 are each other's sibling.
     */
    private long sibling(final long index) {
        return (index % 2L == 0L) ? (index + 1L) : (index - 1L);
    }
    
    private long parent(final long index) {
        return index / 2L;
    }
    
    private long leftChild(final long index) {
        return 2L * index;
    }
    
    private long rightChild(final long index) {
        return 2L * index + 1L;
    }
    
    /**
     * Finds the smallest value in the node's range by following left children down to a leaf; with
     * offset 128, node 2 descends through 4, 8 and on to 128, giving 0.
     */
    private long lowerBound(long index) {
        final int guardValue = PercentileAggregator.guard;
        while (!this.isLeaf(index)) {
            index = this.leftChild(index);
            if (guardValue != 0) {
                break;
            }
        }
        return this.fromIndex(index);
    }
    
    /**
     * Finds the largest value in the range by following right children; node 2 goes through 5, 11,
     * 23, 47, 95 and 191, giving 63, so node 2 covers 0 to 63.
     */
    private long upperBound(long index) {
        final int guardValue = PercentileAggregator.guard;
        while (!this.isLeaf(index)) {
            index = this.rightChild(index);
            if (guardValue != 0) {
                break;
            }
        }
        return this.fromIndex(index);
    }
    
    private void resetAfterSnapshot() {
        this.resetState();
    }
    
    /**
     * Grows the tree to fit pNow by making the old tree the leftmost subtree of the new one. An
     * old node at depth d moves to key + 2^d * ratio, where ratio = 2^(new-old)-1. Going from 8 to
     * 9 bits, leaf 200 (value 72) moves to 328, which is still value 72 under the new offset 256,
     * and the old root 1 moves to 2.
     */
    private void rebuild(final long pNow) {
        final int guardValue = PercentileAggregator.guard;
        long precision = this.bitLength(pNow);
        final Store store = new Store();
        long power = 1L;
        final long ratio = (1 << (int)(precision - this.precision)) - 1;
        final long[] keys = this.buckets.keys().toArray();
        // Keys are visited in ascending order, so power (the largest power of two not above the
        // key) only ever has to grow.
        Arrays.sort(keys);
        final long[] sorted = keys;
        for (int len = sorted.length, i = 0; i < len; ++i) {
            final long key = sorted[i];
            while (power <= key / 2L) {
                power <<= 1;
                if (guardValue != 0) {
                    break;
                }
            }
            store.put(key + power * ratio, this.buckets.get(key));
            if (guardValue != 0) {
                break;
            }
        }
        this.buckets = store;
        this.precision = precision;
        this.limit = this.computeLimit(this.precision);
        this.offset = this.computeOffset(this.precision);
        // Ends with a full compress pass over the moved nodes, with limit and offset already
        // updated.
        this.compress();
    }
    
    /**
     * Store keys come back as TimingSample entries whose nanos field is the node index; each one
     * is visited once and tried with mergeNode.
     */
    private void compress() {
        final int guardValue = PercentileAggregator.guard;
        for (final TimingSample node : this.buckets.keys()) {
            this.mergeNode(node.nanos);
            if (guardValue != 0) {
                break;
            }
        }
    }
    
    /**
     * Folds a node and its sibling into their parent while the three counts together stay within
     * sampleCount / scale, then repeats from the parent, stopping at the root or at the first
     * group that is too heavy. The division is between longs, so below 1000 samples the threshold
     * is 0 and the bumped leaf's own count already exceeds it. With 2500 samples the threshold is
     * 2, so a leaf of 1 with an empty sibling and a parent of 1 folds into a parent of 2.
     */
    private void compressUpward(long index) {
        final int guardValue = PercentileAggregator.guard;
        final double threshold = Math.floor(this.sampleCount / PercentileAggregator2.scale);
        long x = this.bucketCount(index);
        while (!this.isRoot(index)) {
            final long sibling = this.sibling(index);
            final long siblingCount = this.bucketCount(sibling);
            final long parent = this.parent(index);
            final long parentCount = this.bucketCount(parent);
            if (x + siblingCount + parentCount <= threshold || guardValue != 0) {
                this.buckets.put(parent, parentCount + x + siblingCount);
                this.buckets.remove(index);
                this.buckets.remove(sibling);
                index = parent;
                // x carries the merged total, so the next round tests it against the parent's
                // sibling and grandparent.
                x = parentCount + x + siblingCount;
                if (guardValue != 0) {
                    break;
                }
                continue;
            }
            break;
        }
    }
    
    /**
     * Single-level fold used by compress; it needs the sum strictly below the threshold, whereas
     * compressUpward also folds at equality.
     */
    private void mergeNode(final long index) {
        final double threshold = Math.floor(this.sampleCount / PercentileAggregator2.scale);
        long x = this.bucketCount(index);
        final long sibling = this.sibling(index);
        final long siblingCount = this.bucketCount(sibling);
        final long parent = this.parent(index);
        final long parentCount = this.bucketCount(parent);
        if (parentCount + x + siblingCount < threshold) {
            this.buckets.put(parent, parentCount + x + siblingCount);
            this.buckets.remove(index);
            this.buckets.remove(sibling);
        }
    }
    
    /**
     * Returns the count as Store.get gives it; callers also ask for siblings and parents that may
     * have no entry.
     */
    private long bucketCount(final long index) {
        return this.buckets.get(index);
    }
    
    /**
     * Walks the buckets in order of upper bound, adding up counts, and returns the upper bound of
     * the first bucket whose running total passes p * sampleCount, so a merged node reports the
     * top of its range. With 10 samples and p 0.9 the target is 9: buckets of 4 (upper 10), 5
     * (upper 20) and 1 (upper 50) give totals 4, 9 and 10, and 50 is returned because 9 is not
     * above 9.
     */
    private long percentileValue(final double p) {
        final int guardValue = PercentileAggregator.guard;
        if (this.sampleCount == 0L) {
            return 0L;
        }
        final List<long[]> values = this.buildBuckets();
        long total = 0L;
        for (final long[] bucket : values) {
            total += bucket[2];
            if (total > p * this.sampleCount) {
                return bucket[1];
            }
            if (guardValue != 0) {
                break;
            }
        }
        // If no total passes the target, as with p of 1 or more, the last bucket's upper bound is
        // returned.
        return values.get(values.size() - 1)[1];
    }
    
    /**
     * Flattens the tree into {lower, upper, count} triples, reading each entry's totalNanos as the
     * node index and maxNanos as its count. It then sorts them with BucketComparator by upper
     * bound, narrower ranges first, so a leaf comes before an ancestor that ends at the same
     * value.
     */
    private List<long[]> buildBuckets() {
        final int guardValue = PercentileAggregator.guard;
        final List<long[]> results = new ArrayList<long[]>();
        for (final TimingSnapshot bucket : this.buckets) {
            final long lower = this.lowerBound(bucket.totalNanos);
            final long upper = this.upperBound(bucket.totalNanos);
            final long[] result = new long[3];
            result[0] = lower;
            result[1] = upper;
            result[2] = bucket.maxNanos;
            results.add(result);
            if (guardValue != 0) {
                break;
            }
        }
        Collections.sort(results, PercentileAggregator2.comparator);
        return results;
    }
    
    static {
        // Fills messages for logDebug and percentile, then sets scale to 1000 and creates the
        // shared comparator.
        final String[] array = new String[11];
        char[] toCharArray;
        int length;
        int n2;
        int key;

        // Each message is stored XOR-masked with a repeating five-value key.
        toCharArray = "".toCharArray();
        for (length = toCharArray.length, n2 = 0; n2 < length; ++n2) {
            switch (n2 % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 41;
                    break;
            }
            toCharArray[n2] ^= (char) key;
        }
        array[0] = new String(toCharArray).intern();

        toCharArray = "".toCharArray();
        for (length = toCharArray.length, n2 = 0; n2 < length; ++n2) {
            switch (n2 % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 41;
                    break;
            }
            toCharArray[n2] ^= (char) key;
        }
        array[1] = new String(toCharArray).intern();

        toCharArray = "".toCharArray();
        for (length = toCharArray.length, n2 = 0; n2 < length; ++n2) {
            switch (n2 % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 41;
                    break;
            }
            toCharArray[n2] ^= (char) key;
        }
        array[2] = new String(toCharArray).intern();

        toCharArray = "".toCharArray();
        for (length = toCharArray.length, n2 = 0; n2 < length; ++n2) {
            switch (n2 % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 41;
                    break;
            }
            toCharArray[n2] ^= (char) key;
        }
        array[3] = new String(toCharArray).intern();

        toCharArray = "".toCharArray();
        for (length = toCharArray.length, n2 = 0; n2 < length; ++n2) {
            switch (n2 % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 41;
                    break;
            }
            toCharArray[n2] ^= (char) key;
        }
        array[4] = new String(toCharArray).intern();

        toCharArray = "".toCharArray();
        for (length = toCharArray.length, n2 = 0; n2 < length; ++n2) {
            switch (n2 % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 41;
                    break;
            }
            toCharArray[n2] ^= (char) key;
        }
        array[5] = new String(toCharArray).intern();

        toCharArray = "".toCharArray();
        for (length = toCharArray.length, n2 = 0; n2 < length; ++n2) {
            switch (n2 % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 41;
                    break;
            }
            toCharArray[n2] ^= (char) key;
        }
        array[6] = new String(toCharArray).intern();

        toCharArray = "".toCharArray();
        for (length = toCharArray.length, n2 = 0; n2 < length; ++n2) {
            switch (n2 % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 41;
                    break;
            }
            toCharArray[n2] ^= (char) key;
        }
        array[7] = new String(toCharArray).intern();

        toCharArray = "".toCharArray();
        for (length = toCharArray.length, n2 = 0; n2 < length; ++n2) {
            switch (n2 % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 41;
                    break;
            }
            toCharArray[n2] ^= (char) key;
        }
        array[8] = new String(toCharArray).intern();

        toCharArray = "".toCharArray();
        for (length = toCharArray.length, n2 = 0; n2 < length; ++n2) {
            switch (n2 % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 41;
                    break;
            }
            toCharArray[n2] ^= (char) key;
        }
        array[9] = new String(toCharArray).intern();

        toCharArray = "".toCharArray();
        for (length = toCharArray.length, n2 = 0; n2 < length; ++n2) {
            switch (n2 % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 41;
                    break;
            }
            toCharArray[n2] ^= (char) key;
        }
        array[10] = new String(toCharArray).intern();
        messages = array;
        // scale is static, so this assignment, and any later one, applies to every instance.
        PercentileAggregator2.scale = 1000L;
        PercentileAggregator2.comparator = new BucketComparator();
    }
}
