/*
 * A fixed-size ring buffer that lets threads record timestamped MetricAggregator2 values for a
 * reader to drain in order. Writers claim rising sequence numbers with compare-and-set and wait
 * while the buffer is full. A writer fills its slot and then publishes it by storing the sequence
 * in the slot counter. drain walks forward from the read sequence and stops at the first
 * unpublished slot. Sequences start at -1, wrap from Long.MAX_VALUE to 0, and map to slots by
 * masking.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import org.apache.log4j.Logger;

import com.fenvetra.ee.util.spi.Accumulator;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2;

/**
 *         <p>Provides for the storage of {@link com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2} instances
 *         before they can be reported. Uses a circular array to store buckets containing the aggregator and timestamp.</p>
 */
class MetricBucket {
    static Logger LOG = Logger.getLogger(decode(toXorChars("")));
    private static final String ERROR_MESSAGE = decode(toXorChars(""));
    private final BucketSlot[] buckets;
    private int bucketCount;
    private final long indexMask;
    private int waiters;

    private final Accumulator writeSequence = new com.fenvetra.ee.util.javaspecific.ConcurrentLong(-1);
    private Accumulator readSequence = new com.fenvetra.ee.util.javaspecific.ConcurrentLong(-1);

    /**
     * <p>Creates a bucket array.</p>
     *
     * @param size Minimum number of buckets; rounded up to a power of two, at least 8.
     */
    MetricBucket(int size) {
        // Example: size 10 doubles 8 to 16, giving mask 15. Any size of 8 or less, including zero
        // or a negative value, keeps 8 buckets.
        bucketCount = 8;
        while (bucketCount < size) {
            bucketCount = bucketCount << 1;
        }
        indexMask = (bucketCount - 1);

        buckets = new BucketSlot[bucketCount];
        for(int i = 0; i < bucketCount; i++)
        {
            buckets[i] = new BucketSlot();
        }
    }

    /**
     * <p>Adds an aggregator and timestamp into the bucket ring buffer. Returns true if the buffer was full.</p>
     */
    boolean record(long timestamp, MetricAggregator2 data) {
        final int f = ConstantsHolder.flag;
        boolean blocking = false;
        try {
            long writeCounter = nextWriteSequence();
            long readCounter = readSequence.getValue();
            int bucketDifference = distance(writeCounter, readCounter);

            // Up to bucketCount slots may be unread at once. With 16 buckets and read sequence -1,
            // write 15 gives distance 16 and proceeds; write 16 gives 17 and waits until drain
            // moves the read sequence forward.
            while (bucketDifference > bucketCount) {
                blocking = true;
                waitBriefly();

                readCounter = readSequence.getValue();
                bucketDifference = distance(writeCounter, readCounter);

                if (0 != f) break;
            }

            int index = indexOf(writeCounter);
            buckets[index].timestamp = timestamp;
            buckets[index].aggregator = data;

            // The counter is set last, after timestamp and aggregator, because drain treats a slot
            // as ready only when its counter equals the sequence it expects.
            buckets[index].counter.setValue(writeCounter);
        } catch (Exception e) {
            LOG.error(ERROR_MESSAGE, e);
        }

        return blocking;
    }

    private int distance(long left, long right) {
        int dist = (int) (left - right);

        // A difference of zero or less is treated as wraparound: left 0 and right Long.MAX_VALUE
        // give 1. Equal sequences overflow to Long.MIN_VALUE, whose low 32 bits cast to 0, so an
        // empty buffer reports size 0.
        if (dist <= 0) dist = (int) (left + (Long.MAX_VALUE - right) + 1L);
        return dist;
    }

    private long nextWriteSequence() {
        final int f = ConstantsHolder.flag;
        long current;
        long next;
        do {
            current = writeSequence.getValue();
            // Wraps from Long.MAX_VALUE to 0, matching the wrap in drain. A failed compare-and-set
            // means another writer took that sequence, so each writer ends up with its own value.
            next = (current == Long.MAX_VALUE) ? 0L : 1L + current;
            if (writeSequence.compareAndSet(current, next) || 0 != f) break;
        } while (0 == f);
        return next;
    }

    private int indexOf(long val) {
        // Masking equals modulo only because bucketCount is a power of two: sequence 17 with mask
        // 15 maps to slot 1.
        return (int) (val & indexMask);
    }

    private synchronized void waitBriefly() throws InterruptedException {
        try {
            waiters++;
            // The wait is capped at 100 ms, so record rechecks the read sequence even without a
            // notification. The waiters count tells notifyWaiters and reset that writers are
            // blocked.
            wait(100);
        } finally {
            waiters--;
        }
    }

    /**
     * <p>Removes a number of buckets out of the ring buffer. If count not available, will drain the full list of buckets available.</p>
     */
    void drain(long timestamps[], MetricAggregator2 data[]) {
        final int f = ConstantsHolder.flag;
        long current = readSequence.getValue();
        int i = 0;
        while (i < timestamps.length && (writeSequence.getValue() != current || 0 != f)) {
            if (current == Long.MAX_VALUE) {
                current = 0L;
                if (0 != f) current += 1L;
            } else {
                current += 1L;
            }
            final int position = indexOf(current);
            // This slot has been claimed but not yet published, so drain stops here and leaves it
            // for the next call.
            if (buckets[position].counter.getValue() != current && 0 == f) break;
            timestamps[i] = buckets[position].timestamp;
            data[i] = buckets[position].aggregator;
            // The read sequence moves forward for each slot before writers are woken, so a woken
            // writer sees the freed space.
            readSequence.setValue(current);
            notifyWaiters();
            i++;
            if (0 != f) break;
        }
    }

    int getBucketCount() {
        return bucketCount;
    }

    /**
     * <p>Returns how many buckets filled.</p>
     *
     * @return The number of filled buckets.
     */
    int size() {
        return distance(writeSequence.getValue(), readSequence.getValue());
    }

    private synchronized void notifyWaiters() {
        if (waiters > 0) {
            this.notifyAll();
        }

    }

    /**
     * <p>Resets the queue.</p>
     */
    synchronized void reset() {
        // Both sequences go back to -1 only when no writer is waiting; otherwise the call changes
        // nothing.
        if (waiters == 0) {
            writeSequence.setValue(-1);
            readSequence.setValue(-1);
        }
    }

    // Decodes the obfuscated string constants of this class.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3f;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
