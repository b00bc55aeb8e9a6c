/*
 * Buffers metric values recorded by many threads and replays them into their MetricAggregator2
 * instances from a periodically scheduled task. The queue type chosen at construction selects one
 * of two stores. One is striped bounded queues of AggregationTask objects, optionally recycled
 * through per-thread pools; the other is a striped MetricBucket array. Callers pick a stripe
 * round-robin through nextBucketIndex, and the first record call schedules run. In bucket mode,
 * record counts calls and hits, and every so many flushes recalibrate grows the bucket count from
 * the hit rate, capped by maxBuckets.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregationListener;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.PropertyReader;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.javaspecific.ConcurrentLong;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.Accumulator;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BackgroundTransactionDataReporter implements RunnableTask, MetricAggregationListener {
    private static final String queueTypeKey;
    private static final String bucketCountKey;
    private static final String queueCapacityKey;
    private static final String threadLocalModeKey;
    private static final String bucketCapacityKey;
    private static final String maxBucketsKey;
    /**
     * Number of flushes between recalibrations; because of the post-increment check in
     * flushBuckets, recalibrate runs on every 51st flush.
     */
    private static final int FLUSH_INTERVAL = 50;
    /**
     * Pairs of hit-rate threshold and growth factor in ascending threshold order; resizeBuckets
     * uses the factor of the last step whose threshold is not above the hit rate.
     */
    private static final float[][] scaleSteps;
    static Logger logger;
    private static final String[] messages;
    private final BackgroundTransactionDataReporterQueueType queueType;
    private Accumulator callCounter;
    private Accumulator hitCounter;
    private volatile int bucketCount;
    /**
     * Volatile because resizeBuckets, called from run, replaces the array while recording threads
     * keep indexing into it.
     */
    private volatile MetricBucket[] buckets;
    private int bucketCapacity;
    private int maxBuckets;
    private ArrayList<BlockingQueue<AggregationTask>> queues;
    private int queueCapacity;
    private boolean threadLocalMode;
    /**
     * Set only in thread-local mode: each recording thread's pool of spent tasks, refilled by
     * drainQueue and taken from by recordToQueue; threadQueueRegistry maps the thread to the same
     * pool so the draining side can find it.
     */
    private ThreadLocal<ConcurrentLinkedQueue<AggregationTask>> threadQueues;
    private ThreadQueueRegistry threadQueueRegistry;
    /**
     * Scratch arrays reused across flushes; flushBucket grows them as needed and clears each
     * metric slot after use.
     */
    private long[] pendingValues;
    private MetricAggregator2[] pendingMetrics;
    private int flushCounter;
    private PendingResult scheduledTask;
    private volatile boolean started;
    /**
     * Round-robin cursor shared by all recording threads; it can overflow to negative values,
     * which nextBucketIndex handles.
     */
    private volatile int nextIndex;

    static {
        String[] array = new String[8];

        queueCapacityKey = decodeString(decodeChars(""));
        bucketCountKey = decodeString(decodeChars(""));
        threadLocalModeKey = decodeString(decodeChars(""));
        bucketCapacityKey = decodeString(decodeChars(""));
        maxBucketsKey = decodeString(decodeChars(""));
        queueTypeKey = decodeString(decodeChars(""));

        array[0] = decodeString(decodeChars(""));
        array[1] = decodeString(decodeChars(""));
        array[2] = decodeString(decodeChars(""));
        array[3] = decodeString(decodeChars(""));
        array[4] = decodeString(decodeChars(""));
        array[5] = decodeString(decodeChars(""));
        array[6] = decodeString(decodeChars(""));
        array[7] = decodeString(decodeChars(""));
        messages = array;
        logger = Logger.getLogger(decodeString(decodeChars("")));
        scaleSteps = new float[][]{{0.0F, 1.25F}, {0.02F, 1.5F}, {0.1F, 2.0F}, {0.25F, 3.0F}, {0.5F, 5.0F}, {0.75F, 7.5F}, {1.0F, 10.0F}};
    }

    /**
     * All state depends on the resolved queue type: queue mode builds bucketCount blocking queues,
     * bucket mode builds bucketCount MetricBuckets, and any other mapping leaves both stores null;
     * bucketCount passes 20 as the default to StringUtils.toIntDefault.
     */
    public BackgroundTransactionDataReporter() {
        this.callCounter = new ConcurrentLong();
        this.hitCounter = new ConcurrentLong();

        this.queueType = this.resolveQueueType();
        this.bucketCount = StringUtils.toIntDefault(PropertyReader.getProperty(bucketCountKey), 20);

        switch (BackgroundQueueTypeOrdinalMap.ordinalMap[this.queueType.ordinal()]) {
            case 1:
                this.queues = new ArrayList<BlockingQueue<AggregationTask>>(this.bucketCount);
                this.queueCapacity = StringUtils.toIntDefault(PropertyReader.getProperty(queueCapacityKey), 50000);

                for (int i = 0; i < this.bucketCount; ++i) {
                    // Each stripe is bounded at queueCapacity, default 50000, so 20 stripes hold
                    // up to 1,000,000 tasks.
                    this.queues.add(i, new ArrayBlockingQueue<AggregationTask>(this.queueCapacity));
                }

                this.threadLocalMode = StringUtils.toBoolean(PropertyReader.getProperty(threadLocalModeKey), false);
                // The per-thread task pools are opt-in and off by default.
                if (this.threadLocalMode) {
                    this.threadQueues = new ThreadLocal();
                    this.threadQueueRegistry = new ThreadQueueRegistry();
                }
                break;
            case 2:
                // maxBuckets (default 50) caps later growth; bucketCapacity (default 100) is given
                // to every bucket, including those added by resizeBuckets.
                this.maxBuckets = StringUtils.toIntDefault(PropertyReader.getProperty(maxBucketsKey), 50);
                this.bucketCapacity = StringUtils.toIntDefault(PropertyReader.getProperty(bucketCapacityKey), 100);
                this.buckets = new MetricBucket[this.bucketCount];

                for (int i = 0; i < this.bucketCount; ++i) {
                    this.buckets[i] = new MetricBucket(this.bucketCapacity);
                }
                break;
            default:
                return;
        }
    }

    /**
     * A missing property selects circular without any log; a value EnumUtil cannot map is logged
     * as a warning and also falls back to circular.
     */
    private BackgroundTransactionDataReporterQueueType resolveQueueType() {
        String transactionDataThreadModeStr = PropertyReader.getProperty(queueTypeKey);
        BackgroundTransactionDataReporterQueueType transactionDataThreadMode ;

        if (transactionDataThreadModeStr != null) {
            transactionDataThreadMode = EnumUtil.valueOf(BackgroundTransactionDataReporterQueueType.class, transactionDataThreadModeStr);
            if (transactionDataThreadMode == null) {
                logger.warn(messages[0] + transactionDataThreadModeStr + messages[1]);
                transactionDataThreadMode = BackgroundTransactionDataReporterQueueType.circular;
            }
        } else {
            transactionDataThreadMode = BackgroundTransactionDataReporterQueueType.circular;
        }

        return transactionDataThreadMode;
    }

    public void record(long timestamp, MetricAggregator2 metric) {
        int work = ConstantsHolder.mode;

        // The unsynchronized check keeps the common path lock-free; schedule re-checks under its
        // lock so the task is scheduled only once.
        if (!this.started) {
            this.schedule();
        }

        switch (BackgroundQueueTypeOrdinalMap.ordinalMap[this.queueType.ordinal()]) {
            case 1:
                this.recordToQueue(timestamp, metric);
                if (work != 0) {
                    this.recordToBucket(timestamp, metric);
                }
                break;
            case 2:
                this.recordToBucket(timestamp, metric);
                break;

            default:
                break;
        }

        if (logger.isTraceEnabled()) {
            logger.trace(messages[2]);
        }
    }

    /**
     * In thread-local mode, a pooled task is reused when the thread's pool has one and is refilled
     * through aggregateMetrics; otherwise a new task tied to the current thread is made, and the
     * task is offered to the next stripe.
     */
    private void recordToQueue(long timestamp, MetricAggregator2 metric) {
        int work = ConstantsHolder.mode;
        AggregationTask task;

        if (this.threadLocalMode) {
            ConcurrentLinkedQueue<AggregationTask> threadQueue = this.threadQueues.get();
            // The first call on a thread creates its pool and registers it, so drainQueue can
            // later return tasks made on this thread.
            if (threadQueue == null) {
                threadQueue = new ConcurrentLinkedQueue();
                this.threadQueues.set(threadQueue);
                this.threadQueueRegistry.setQueue(Thread.currentThread(), threadQueue);
            }

            // tasks are reused from the per-thread pool when one is available
            if (threadQueue.isEmpty()) {
                task = new MetricAggregationTask(timestamp, metric, Thread.currentThread());
                if (work != 0) {
                    task = threadQueue.remove();
                    task.aggregateMetrics(timestamp, metric);
                }
            } else {
                task = threadQueue.remove();
                task.aggregateMetrics(timestamp, metric);
            }

            if (work == 0) {
                this.queues.get(this.nextBucketIndex()).offer(task);
                return;
            }
        }

        // Without thread-local mode every record allocates a fresh task with no owner thread, so
        // drainQueue has no pool to return it to.
        task = new MetricAggregationTask(timestamp, metric, null);
        // offer does not block: when the chosen stripe already holds queueCapacity tasks, this
        // task is not added.
        this.queues.get(this.nextBucketIndex()).offer(task);
    }

    /**
     * Every call counts toward callCounter, and a true result from MetricBucket.record counts as a
     * hit; recalibrate turns the two counts into the hit rate.
     */
    private void recordToBucket(long timestamp, MetricAggregator2 metric) {
        this.callCounter.incrementAndGet();

        if (this.buckets[this.nextBucketIndex()].record(timestamp, metric)) {
            this.hitCounter.incrementAndGet();
        }

    }

    /**
     * After int overflow the remainder of a negative cursor is negative, so it is negated. With 20
     * stripes, cursor 45 gives 5, and cursor -45 gives -5, returned as 5.
     */
    private int nextBucketIndex() {
        int idx = this.nextIndex++ % this.bucketCount;
        if (idx < 0) {
            idx = -idx;
        }

        return idx;
    }

    /**
     * Queue mode drains the queues and stops there when ConstantsHolder.mode is 0; otherwise it
     * falls through to flushBuckets, which is all that bucket mode does.
     */
    public void run() {

        switch (BackgroundQueueTypeOrdinalMap.ordinalMap[this.queueType.ordinal()]) {
            case 1:
                this.drainQueues();
                if (ConstantsHolder.mode == 0) {
                    return;
                }
            case 2:
                this.flushBuckets();
            default:
        }
    }

    private void drainQueues() {
        int work = ConstantsHolder.mode;

        for (BlockingQueue<AggregationTask> queue : this.queues) {
            this.drainQueue(queue);
            if (work != 0) {
                break;
            }
        }
    }

    /**
     * drainTo moves the tasks out in one step so recorders can keep offering. Each task is stopped
     * and, in thread-local mode, put back into the pool of the thread that made it, if that thread
     * registered one.
     */
    private void drainQueue(BlockingQueue<AggregationTask> queue) {
        int work = ConstantsHolder.mode;
        List<AggregationTask> drainList = new ArrayList(queue.size());
        queue.drainTo(drainList);

        for (AggregationTask task : drainList) {
            task.stop();

            // hand the task back to its thread's pool for reuse
            if (this.threadLocalMode) {
                ConcurrentLinkedQueue<AggregationTask> threadQueue = this.threadQueueRegistry.getQueue(task.getWorkerThread());
                if (threadQueue != null) {
                    threadQueue.add(task);
                }
            }

            if (work != 0) {
                break;
            }
        }

    }

    /**
     * Flushes each bucket of a snapshot of the array, then counts this flush toward the next
     * recalibration.
     */
    private void flushBuckets() {
        int work = ConstantsHolder.mode;
        if (logger.isTraceEnabled()) {
            logger.trace(messages[5]);
        }

        // Read once, so a resize during the loop does not change which array is walked.
        MetricBucket[] metricBucketsLocal = this.buckets;

        for (MetricBucket aMetricBucketsLocal : metricBucketsLocal) {
            this.flushBucket(aMetricBucketsLocal);
            if (work != 0) {
                break;
            }

        }

        if (this.flushCounter++ >= FLUSH_INTERVAL) {
            this.recalibrate();
            this.flushCounter = 0;
        }

    }

    /**
     * Drains one bucket into the scratch arrays and replays each drained value into its aggregator
     * through record.
     */
    private void flushBucket(MetricBucket bucket) {
        int work = ConstantsHolder.mode;
        int metricIterCount = 0;

        int metricCount = bucket.size();
        // The arrays are sized at twice one more than the bucket's size and only grow: a bucket of
        // 10 metrics first allocates 22 slots, and a later bucket of 30 exceeds 22 and reallocates
        // to 62.
        if (this.pendingValues != null) {
            if (metricCount > this.pendingValues.length) {
                this.pendingValues = new long[(metricCount + 1) * 2];
                this.pendingMetrics = new MetricAggregator2[(metricCount + 1) * 2];
                if (work != 0) {
                    this.pendingValues = new long[(metricCount + 1) * 2];
                    this.pendingMetrics = new MetricAggregator2[(metricCount + 1) * 2];
                }
            }
        } else {
            this.pendingValues = new long[(metricCount + 1) * 2];
            this.pendingMetrics = new MetricAggregator2[(metricCount + 1) * 2];
        }

        bucket.drain(this.pendingValues, this.pendingMetrics);

        // The scan stops at the first null metric slot or at the array end; values after a null
        // slot are not replayed.
        for (int i = 0; i < this.pendingValues.length && (this.pendingMetrics[i] != null || work != 0); ++i) {
            this.pendingMetrics[i].record(this.pendingValues[i]);
            // Clearing the slot keeps an aggregator from being replayed again on a later flush
            // that drains fewer metrics.
            this.pendingMetrics[i] = null;
            ++metricIterCount;
            if (work != 0) {
                break;
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace(messages[7] + Integer.toString(metricIterCount) + messages[6]);
        }

    }

    /**
     * Reads and zeroes both counters so each recalibration sees only the calls since the previous
     * one; resizing is skipped below a 1% hit rate or when there were no calls.
     */
    private void recalibrate() {
        long callCount = this.callCounter.getValue();
        long hitCount = this.hitCounter.getValue();
        this.callCounter.setValue(0L);
        this.hitCounter.setValue(0L);
        // Example: 40 hits over 400 calls give 0.1, which passes the 0.01 threshold.
        float hitRate = callCount > 0L ? (float) hitCount / (float) callCount : 0.0F;
        if ((double) hitRate >= 0.01D) {
            this.resizeBuckets(hitRate);
        }

    }

    /**
     * Grows the bucket array, never shrinking it, by a factor chosen from scaleSteps.
     */
    private void resizeBuckets(float hitRate) {
        int work = ConstantsHolder.mode;
        if (logger.isDebugEnabled()) {
            logger.debug(messages[4] + Float.toString(hitRate));
        }

        float scaleFactor = 10.0F;
        int count = 1;

        // When ConstantsHolder.mode is 0, the loop stops at the first threshold above the hit
        // rate. A rate of 0.3 passes 0.02, 0.1 and 0.25, stops at 0.5 and takes factor 3.0; a rate
        // of 1.0 or more finds no stop and keeps the default 10.0.
        while (count < scaleSteps.length) {
            if (hitRate < scaleSteps[count][0]) {
                scaleFactor = scaleSteps[count - 1][1];
                if (work == 0) {
                    break;
                }
            }
            ++count;
            if (work != 0) {
                break;
            }

        }

        // Example: 20 buckets times 3.0 gives 60, which is capped to the default maxBuckets of 50.
        count = (int) ((float) this.bucketCount * scaleFactor);
        if (count > this.maxBuckets) {
            count = this.maxBuckets;
        }


        // A result not above the current count leaves the array unchanged, so the count only
        // rises.
        if (count > this.bucketCount) {
            MetricBucket[] newBuckets = new MetricBucket[count];
            // Existing buckets, with whatever they still hold, move over unchanged; only the new
            // slots get fresh buckets.
            System.arraycopy(this.buckets, 0, newBuckets, 0, this.bucketCount);

            for (int i = this.bucketCount; i < count; ++i) {

                newBuckets[i] = new MetricBucket(this.bucketCapacity);

                if (work != 0) {
                    break;
                }
            }

            // The larger array is published before the larger count, so a recorder that reads the
            // new count always indexes an array at least that long.
            this.buckets = newBuckets;
            this.bucketCount = count;
            if (logger.isDebugEnabled()) {
                logger.debug(messages[3] + Integer.toString(this.bucketCount));
            }

        }
    }

    /**
     * Synchronized, with a re-check of started, so concurrent first calls to record schedule the
     * task once; the returned handle is kept in scheduledTask.
     */
    private synchronized void schedule() {
        if (!this.started) {
            this.scheduledTask = ConfigurationRegistry.getInstance().schedule(this, 0L, 100L, AgentTimeUnit.MILLISECONDS);
            this.started = true;
        }

    }

    public void flush() {

    }

    /**
     * Resets the buckets and clears the queues that exist; in queue mode buckets is null and in
     * bucket mode queues is null, so only one store is touched.
     */
    public void stop() {
        int work = ConstantsHolder.mode;
        if (this.buckets != null) {
            MetricBucket[] bucketsLocal = this.buckets;
            int length = bucketsLocal.length;

            for (int i = 0; i < length; ++i) {
                MetricBucket bucket = bucketsLocal[i];
                if (bucket != null) {
                    bucket.reset();
                }

                if (work != 0) {
                    break;
                }
            }
        }

        if (this.queues != null) {
            Iterator iterator = this.queues.iterator();

            while (iterator.hasNext()) {
                BlockingQueue<AggregationTask> queue = (BlockingQueue) iterator.next();
                queue.clear();
                if (work != 0) {
                    break;
                }
            }
        }

    }

    /**
     * Only a one-character input is changed, by XOR with a fixed value; other inputs come back as
     * they are.
     */
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length != 1) {
            return chars;
        } else {
            chars[0] ^= 5;
            return chars;
        }
    }

    /**
     * XORs each char in place with a key chosen by its index modulo 5, then returns the interned
     * string.
     */
    private static String decodeString(char[] chars) {
        int l = chars.length;

        for (int i = 0; l > i; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] ^= (char) key;
        }

        return (new String(chars)).intern();
    }
}
