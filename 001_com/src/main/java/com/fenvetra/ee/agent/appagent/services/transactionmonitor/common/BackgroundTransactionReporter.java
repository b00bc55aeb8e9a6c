package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregationListener;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ThreadIndexedArray;
import com.fenvetra.ee.agent.util.ThreadLocalCleaner;
import com.fenvetra.ee.agent.util.ThreadUtils;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.PropertyReader;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Does background processing of transaction data.
 */
public class BackgroundTransactionReporter implements RunnableTask, MetricAggregationListener {

    private ThreadMetricBuffer lastBuffer = null;
    private final ThreadLocalCleaner<ThreadMetricBuffer> threadLocalBuffers = new ThreadLocalCleaner<ThreadMetricBuffer>();
    
	/**
     * Property key selecting the queue implementation used for processing requests.
     *
     * @see BackgroundTransactionDataReporterQueueType
     */
    private static final String QUEUE_TYPE_KEY = decodeString(prepareChars(""));
    private static final String THREAD_LOCAL_KEY = decodeString(prepareChars(""));
    private static final String BUFFER_SIZE_KEY = decodeString(prepareChars(""));
    
    /**
     * Total number of queues to use.
     */
    private static final String QUEUE_COUNT_KEY = decodeString(prepareChars(""));

    /**
     * Maximum queue size.
     */
    private static final String QUEUE_CAPACITY_KEY = decodeString(prepareChars(""));
    private static final int FLUSH_INTERVAL_MS = 200;

    /**
     * Every so many flushes the ring capacities are adjusted.
     */
    private static final int ROTATE_EVERY = 50;

    /**
     * A lookup to adjust metric buffer size
     */
    private static final float[][] THRESHOLD_TABLE = new float[][] { {0.0f, 1.25f
            }, {0.02f, 1.5f}, {0.1f, 2.0f}, {0.25f, 3.0f}, {0.5f, 5.0f}, {0.75f, 7.5f}, {1.0f, 10.0f}};

    static Logger logger = Logger.getLogger(decodeString(prepareChars("")));

    private BackgroundTransactionDataReporterQueueType queueType;
    private BackgroundTransactionDataReporterQueueType resolveQueueType() {
        BackgroundTransactionDataReporterQueueType backgroundTransactionDataReporterQueueType = BackgroundTransactionDataReporterQueueType.circular;
        String configuredQueueType = PropertyReader.getProperty(QUEUE_TYPE_KEY);
        if (null != configuredQueueType) {
            BackgroundTransactionDataReporterQueueType f = EnumUtil
                    .valueOf(BackgroundTransactionDataReporterQueueType.class, configuredQueueType);
            if (f == null) {
                logger.warn(MESSAGES[5] + configuredQueueType + MESSAGES[6]);
            } else {
                backgroundTransactionDataReporterQueueType = f;
            }
        }

        return backgroundTransactionDataReporterQueueType;
    }
    private ArrayList<BlockingQueue<AggregationTask>> queues;
	private RingBuffer[] rings; // circular bucket of metric aggregators
    private ThreadQueueRegistry queueRegistry;
    private ThreadIndexedArray<ThreadMetricBuffer> threadIndexedBuffers;

    private final int queueCount;
    private volatile int writeCursor;
    private volatile boolean started;
	private final int queueCapacity;
	private PendingResult pendingFlush;
	private long[] values;
	private MetricAggregator2[] aggregators;
	private ThreadLocal<ConcurrentLinkedQueue<AggregationTask>> threadQueues;
	private AgentContext2 agentContext;

	private static final int THREAD_ID_LIMIT = 1000;

	/**
     * Counts flushes between capacity adjustments.
     */
    private int flushCounter;

    /**
     * Create a new reporter configured from agent properties.
     */
    public BackgroundTransactionReporter() {
        		queueCount = StringUtils.toIntDefault(PropertyReader.getProperty(QUEUE_COUNT_KEY), 50);
				queueCapacity = StringUtils.toIntDefault(PropertyReader.getProperty(QUEUE_CAPACITY_KEY), 50000);
				queueType = resolveQueueType();
        
		switch (queueType) {
            case blocking:
                queues = new ArrayList<BlockingQueue<AggregationTask>>(queueCount);

                for (int cnt = 0; cnt < queueCount; cnt++) {
                    queues.add(cnt, new ArrayBlockingQueue<AggregationTask>(queueCapacity));
                }
                this.useThreadLocal = StringUtils.toBoolean(PropertyReader.getProperty(THREAD_LOCAL_KEY), false);
                if (this.useThreadLocal) {
                    this.threadQueues = new ThreadLocal<ConcurrentLinkedQueue<AggregationTask>>();
                    this.queueRegistry = new ThreadQueueRegistry();
                }
                break;
            case circular:
                final int DEFAULT_BUFFER_SIZE = 100;
                int bufferSize = StringUtils.toIntDefault(PropertyReader.getProperty(BUFFER_SIZE_KEY), DEFAULT_BUFFER_SIZE);

                // split up the ring buffers to minimize contention
				rings = new RingBuffer[queueCount];
                for (int index = 0; index < queueCount; index++) {
                    rings[index] = new RingBuffer(bufferSize);
                }

                // allocate up to 1000 thread local metric buffers in a fixed array
                this.threadIndexedBuffers = new ThreadIndexedArray<ThreadMetricBuffer>(ThreadMetricBuffer.class,
                        THREAD_ID_LIMIT);

                // keep the agent context
                this.agentContext = TransactionMonitorService8.getAgentContext();
				break;
            default:
                break;
        }
    }

    /**
     * Receives metric aggregation requests and either places them in the
     * background queue for later processing or increments the aggregation buffer.
     *
     * @param aggregationTime the time the metric should be reported
     * @param metricAggregator the aggregator for the metric
     * @see MetricAggregator2#aggregate(long)
     */
    @Override
    public void record(long aggregationTime, MetricAggregator2 metricAggregator) {
        switch (queueType) {
            case blocking:
                enqueue(aggregationTime, metricAggregator);
                if (ConstantsHolder.flowGuard == 0) {
                    break;
                }
            case circular:
                recordDirect(aggregationTime, metricAggregator);
                break;
        }
        
		if (logger.isTraceEnabled()) {
            logger.trace(MESSAGES[9]);
        }
        
		if (!started) {
            scheduleFlush();
        }
    }

	private boolean useThreadLocal;

    /**
     * Places performance data on the queue for later processing.
     *
     * @param aggregationTime
     * @param metricAggregator the aggregation buffers for metric data
     */
    private void enqueue(long aggregationTime, MetricAggregator2 metricAggregator) {
        AggregationTask data = null;
        /**
         * Reuse tasks from a per-thread queue when enabled.
         */
        if (this.useThreadLocal) {
            ConcurrentLinkedQueue<AggregationTask> queue = this.threadQueues.get();

            if (null == queue) {
                queue = new ConcurrentLinkedQueue<AggregationTask>();
                this.threadQueues.set(queue);
                this.queueRegistry.setQueue(Thread.currentThread(), queue);
            }
            if (queue.isEmpty()) {
                // Nothing to reuse in this queue
                data = new AggregationSlot(aggregationTime, metricAggregator, Thread.currentThread());
                if (ConstantsHolder.flowGuard != 0) {
                    data = queue.remove();
                    data.aggregateMetrics(aggregationTime, metricAggregator);
                }
            } else {
                // Reuse recently freed buffer
                data = queue.remove();
                data.aggregateMetrics(aggregationTime, metricAggregator);
            }
            if (ConstantsHolder.flowGuard == 0) {
                int index = this.writeCursor++ % this.queueCount;
                // Correct for negative int rollover
                if (index < 0) {
                    index = -index;
                }
                this.queues.get(index).offer(data);
                return;
            }
        }
        data = new AggregationSlot(aggregationTime, metricAggregator, null);
		int index = nextQueueIndex();
        this.queues.get(index).offer(data);
    }

    private int nextQueueIndex() {
		int index = this.writeCursor++ % this.queueCount;
        if (index < 0) {
            index = -index;
		}
		return index;
    }

    /**
     * Directly aggregates the metric data.
     *
     * @param aggregationTime the time the metric should be reported
     * @param metricAggregator the aggregator for the metric
     */
    private void recordDirect(long aggregationTime, MetricAggregator2 metricAggregator) {
        if (TransactionMonitorService8.getAgentContext().getMetricReporter() != null) {
			// Preferred implementation buffers per thread
            recordInBuffer(aggregationTime, metricAggregator);
            if (ConstantsHolder.flowGuard == 0) {
                return;
            }
        }
        metricAggregator.record(aggregationTime);
    }

    /**
     * Starts a scheduled flush task.
     */
	private synchronized void scheduleFlush() {
        if (!started) {
            this.pendingFlush = ConfigurationRegistry.getInstance().schedule(this, 0,
                    FLUSH_INTERVAL_MS, AgentTimeUnit.MILLISECONDS);
            started = true;
        }
    }

    /**
     * Flushes pending data on each scheduled run.
     *
     * @see RunnableTask#run()
     */
    @Override
    public void run() {

        try {
            switch (queueType) {
                case blocking:
                    drainQueues();
                    if (ConstantsHolder.flowGuard == 0) break;
	            case circular:
                    flushRings();
                    break;
            }
        } catch (Throwable throwable) {
            logger.error(MESSAGES[7] + throwable.toString() + MESSAGES[8], throwable);
        }
    }

    /**
     * Drains each of the queues into the thread local and removes anything in the slot.
     */
    private void drainQueues() {
        for (BlockingQueue<AggregationTask> ring : queues) {
            drainQueue(ring);
            if (ConstantsHolder.flowGuard != 0) break;
        }
    }

    /**
     * Drains the ring of aggregation tasks and returns them to their associated
     * thread local queue if using one or GCs the slots.
     *
     */
    private void drainQueue(BlockingQueue<AggregationTask> ring) {
        List<AggregationTask> temp = new ArrayList<AggregationTask>(ring.size());

        ring.drainTo(temp);
        for (AggregationTask task : temp) {
            task.stop();
            if (this.useThreadLocal) {
                ConcurrentLinkedQueue<AggregationTask> threadQueue = this.queueRegistry.getQueue(task.getWorkerThread());
                if (null != threadQueue) {
                    threadQueue.add(task);
                }
            }
            if (ConstantsHolder.flowGuard != 0) break;
        }
    }

	/**
     * Drains the ring of metric buffers and aggregates each of them.
     */
    private void flushRings() {
        if (logger.isTraceEnabled()) {
            logger.trace(MESSAGES[2]);
        }
        boolean runCleaner = false;
        if (this.flushCounter++ >= ROTATE_EVERY) {
            this.flushCounter = 0;
            runCleaner = true;
        }

        // drain each ring of slots
        for (RingBuffer ring : this.rings) {
            flushRing(ring, runCleaner);
            if (ConstantsHolder.flowGuard != 0) break;
        }
    }

    /**
     * This drains a ring of aggregation slots and aggregates the metrics.
     *
     * @param ring
     * @param runCleaner
     */
    private void flushRing(RingBuffer ring, boolean runCleaner) {
        int ringSize = ring.size();
		if (this.values != null) {
            if (ringSize > this.values.length) {
                this.values = new long[ringSize + 1 << 1];
                this.aggregators = new MetricAggregator2[ringSize + 1 << 1];
            }
        } else {
			this.values = new long[ringSize + 1 << 1];
            this.aggregators = new MetricAggregator2[ringSize + 1 << 1];
        }

        int flushed = 0;
        ring.drainTo(values, aggregators);
		for (int index = 0; index < values.length && (null != this.aggregators[index] || ConstantsHolder.flowGuard != 0); index++) {
            this.aggregators[index].record((this.values[index]));
            this.aggregators[index] = null; // dereference past values last used
            flushed++;
            if (ConstantsHolder.flowGuard != 0) {
                break;
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace(MESSAGES[4] + Integer.toString(flushed) + MESSAGES[3]);
        }

        // adjust the backing buffer size to reduce waiting to write
        if (runCleaner) {
            adjustRingCapacity(ring);
        }
    }

    /**
     * Track blocked threads in this ring and adjust the capacity if needed.
     *
     * @param ring the ring to adjust
     */
    private void adjustRingCapacity(RingBuffer ring) {
        // only adjust if capacity has some headroom and there has been some blocking
        if (ring.getCapacity() < queueCapacity) {
            float blockPercent = ring.takeBlockRatio();
            if (blockPercent > 0.0f) {
                float newCapacityFactor = 10.0f;
                for (int index = 1; index < THRESHOLD_TABLE.length; index++) {
                    if (blockPercent < THRESHOLD_TABLE[index][0]) {
                        newCapacityFactor = THRESHOLD_TABLE[index - 1][1];
                        if (ConstantsHolder.flowGuard == 0) {
                            break;
                        }
                    }
                    if (ConstantsHolder.flowGuard != 0) {
                        break;
                    }
                }

                // multiple by capacity factor
                int newCapacity = (int) ((float) ring.getCapacity() * newCapacityFactor);

                // capacity will never go over the max from the property
                if (newCapacity > queueCapacity) {
                    newCapacity = queueCapacity;
                }
                ring.resize(newCapacity);
            }
        }
    }

    /**
     * Finds the thread local buffer for the current thread. Will also create a new one if needed.
     *
     * @return the buffer for the given thread
     */
    private ThreadMetricBuffer currentThreadBuffer() {
        ThreadMetricBuffer buffer = this.lastBuffer;
        Thread currentThread = Thread.currentThread();
        if (null == buffer || buffer.threadId != ThreadUtils.getThreadId(currentThread)) {
            long threadId = ThreadUtils.getThreadId(currentThread);
            if (threadId < THREAD_ID_LIMIT) {
                // Preferred implementation uses arrays of threads to avoid synchronization
                buffer = this.threadIndexedBuffers.getForThread(currentThread);
                if (ConstantsHolder.flowGuard != 0) {
                    buffer = this.threadLocalBuffers.get();
                }
            } else {
                // Last resort uses synchronized access
                buffer = this.threadLocalBuffers.get();
            }

            if (null == buffer) {
                buffer = new ThreadMetricBuffer();

                if (threadId < THREAD_ID_LIMIT) {
                    this.threadIndexedBuffers.setForThread(currentThread, buffer);
                    if (ConstantsHolder.flowGuard == 0) {
                        return buffer;
                    }
                }

                this.threadLocalBuffers.set(buffer);
            }
        }

        return buffer;
    }

	/**
     * Finds the local buffer for the thread and adds a sample. Flushes the buffer to a slot
     * in the ring buffers on the current thread is the buffer is full.
     *
     * @param aggregationTime taken by the metric
     * @param metricAggregator for the metric
     */
    private void recordInBuffer(long aggregationTime, MetricAggregator2 metricAggregator) {
        ThreadMetricBuffer buffer = currentThreadBuffer();

        if (buffer.add(aggregationTime, metricAggregator)) {
			int index = nextQueueIndex();
            this.rings[index].addBatch(buffer.values, buffer.aggregators, buffer.count);
			// Reset and start collecting data again
            buffer.reset();
        }
        this.lastBuffer = buffer;
    }

    /**
     * Optionally push metrics early if a buffer was not full but elements were added.
     */
    public void flush() {
		if (queueType == BackgroundTransactionDataReporterQueueType.circular) {
			ThreadMetricBuffer buffer = currentThreadBuffer();
			if (buffer.count > 0) {
				int index = nextQueueIndex();
				this.rings[index].addBatch(buffer.values, buffer.aggregators, buffer.count);
				// Reset and start collecting data again
				buffer.reset();
			}
			this.lastBuffer = buffer;
		}
    }

    public void stop() {
        try {
            this.threadLocalBuffers.refresh();
        } catch (AgentException e) {
            logger.error(MESSAGES[1] + e.toString() + MESSAGES[0], e);
        }
        if (this.rings != null) {
            for (RingBuffer ring : this.rings) {
                if (ring != null) {
                    ring.clear();
                }
                if (ConstantsHolder.flowGuard != 0) {
                    break;
                }
            }
        }

        this.lastBuffer = null;
        // only created for the circular queue type
        if (this.threadIndexedBuffers != null) {
            this.threadIndexedBuffers.clear();
        }
        if (this.queues != null) {
            for (BlockingQueue<AggregationTask> queue : queues) {
                queue.clear();
                if (ConstantsHolder.flowGuard != 0) {
                    break;
                }
            }
        }
    }

	private static char[] prepareChars(String s) {
    	char[] chars = s.toCharArray();
    	if (chars.length == 1)
			chars[0] = (char)(chars[0] ^ 'o');
		return chars;
    }

	private static String decodeString(char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 20;
					break;
				case 1:
					key = 121;
					break;
				case 2:
					key = 60;
					break;
				case 3:
					key = 14;
					break;
				default:
					key = 111;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

    private static final String[] MESSAGES = { /*0*/decodeString(prepareChars("")), /*1*/decodeString(prepareChars("")), /*2*/decodeString(prepareChars("")), /*3*/decodeString(prepareChars("")), /*4*/decodeString(prepareChars("")), /*5*/decodeString(prepareChars("")), /*6*/decodeString(prepareChars("")), /*7*/decodeString(prepareChars("")), /*8*/decodeString(prepareChars("")), /*9*/decodeString(prepareChars(""))};
}
