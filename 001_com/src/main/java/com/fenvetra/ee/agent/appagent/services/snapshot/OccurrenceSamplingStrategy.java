/*
 * Snapshot strategy that samples every Nth occurrence of a business transaction, with N taken from
 * each transaction's collection policy. configure rebuilds the per-btId interval table;
 * shouldSnapshot bumps a per-btId occurrence count and asks for a snapshot when that count is a
 * multiple of N. One rate limiter shared across all transactions caps granted snapshots at
 * MAX_SAMPLES until SamplerResetTask, handed to the slice provider with 60-second timings in the
 * constructor, sets it back to zero.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.util.BatchCounter;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.SnapshotCollectionPolicy;
import com.fenvetra.ee.rest.controller.request.BTConfiguration;
import com.fenvetra.ee.rest.controller.request.BTConfigurations;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.javaspecific.ConcurrentLong;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.spi.Accumulator;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.Counter;
import com.fenvetra.ee.util.spi.SliceProvider;

public class OccurrenceSamplingStrategy implements SnapshotStrategy {

    /**
     * Upper bound on snapshots granted between two resets of rateLimiter, counted over all
     * transactions together.
     */
    public static final int MAX_SAMPLES = 10;

    /**
     * btId to interval holder; only transactions whose policy enables occurrence collection get an
     * entry.
     */
    private TrackedConcurrentMap<Long, BatchCounter> occurrenceCounters;

    /**
     * btId to running occurrence count; entries are created lazily and configure does not clear
     * them, so counts carry over a reconfiguration.
     */
    private TrackedConcurrentMap<Long, Accumulator> sampleCounters;

    /**
     * Snapshots granted since the last reset; read and bumped in shouldSnapshot, zeroed by
     * SamplerResetTask.
     */
    private Counter rateLimiter = new ConcurrentInteger(0);

    public OccurrenceSamplingStrategy(SliceProvider sliceProvider) {
        occurrenceCounters = new TrackedConcurrentMap<Long, BatchCounter>();
        sampleCounters = new TrackedConcurrentMap<Long, Accumulator>();
        sliceProvider.getSlice(new SamplerResetTask(this), 60L, 60L, AgentTimeUnit.SECONDS);

    }

    public SnapshotPolicy getPolicy2() {
        return SnapshotPolicy.OCCURRENCE_SAMPLING;
    }

    /**
     * Clears the interval table and refills it from config, so a transaction left out or with
     * occurrence collection disabled gets DISABLED from then on.
     */
    public void configure(BTConfigurations config) {
        final int debugFlag = SnapshotDecision.counter;
        occurrenceCounters.clear();
        for (Long btId : config.getConfigurations().keySet()) {
            BTConfiguration btConfig = config.getConfigurations().get(btId);
            SnapshotCollectionPolicy policy = btConfig.getPolicy();
            if (policy.isOccuranceSnapshotCollectionEnabled()) {
                occurrenceCounters.put(btId, new BatchCounter(policy.getNthOccurance()));
            }
            if (debugFlag != 0) {
                break;
            }
        }
    }

    public SnapshotDecision shouldSnapshot(TransactionContext context2, long btId) {
        BatchCounter occurrenceCounter = occurrenceCounters.get(btId);
        // A missing entry becomes -1, the same value that routes the call to DISABLED.
        int interval = (occurrenceCounter == null) ? -1 : occurrenceCounter.getNthOccurrence();
        if (interval == -1) {
            return SnapshotDecision.DISABLED;
        } else {
            Accumulator sampleCounter = sampleCounters.get(btId);
            // putIfAbsent keeps a single counter per btId when two threads race: the thread that
            // loses adopts the winner's counter and drops its own.
            if (sampleCounter == null) {
                sampleCounter = new ConcurrentLong(0L);
                Accumulator tmp = sampleCounters.putIfAbsent(btId, sampleCounter);
                if (tmp != null) {
                    sampleCounter = tmp;
                }
            }
            // The count rises on every call for a configured transaction, whether or not a
            // snapshot is granted.
            sampleCounter.incrementAndGet();
            // Example with interval 5: occurrences 5, 10 and 15 qualify, each only while fewer
            // than 10 snapshots have been granted since the last reset.
            if (sampleCounter.getValue() % interval == 0 && rateLimiter.getValue() < MAX_SAMPLES) {
                rateLimiter.incrementAndGet();
                // The decision carries the transaction's interval through
                // SnapshotTimestamps.forInterval.
                return new SnapshotDecision(true, SnapshotTimestamps.forInterval(interval));
            } else {
                return SnapshotDecision.DISABLED;
            }
        }
    }

    /**
     * Three text fragments built in the static block below and joined with field values in
     * toString.
     */
    private static final String[] messages;

    static {
        // Each fragment is produced by XORing its characters with five values cycled by index
        // modulo 5, then interning the result.
        String[] decoded = new String[3];
        char[] chars0 = "".toCharArray();
        for (int i = 0; chars0.length > i; i++) {
            char ch = chars0[i];
            switch (i % 5) {
                case 0: ch ^= 20; break;
                case 1: ch ^= 67; break;
                case 2: ch ^= 12; break;
                case 3: ch ^= 48; break;
                default: ch ^= 127;
            }
            chars0[i] = ch;
        }
        decoded[0] = new String(chars0).intern();
        char[] chars1 = "".toCharArray();
        for (int i = 0; chars1.length > i; i++) {
            char ch = chars1[i];
            switch (i % 5) {
                case 0: ch ^= 20; break;
                case 1: ch ^= 67; break;
                case 2: ch ^= 12; break;
                case 3: ch ^= 48; break;
                default: ch ^= 127;
            }
            chars1[i] = ch;
        }
        decoded[1] = new String(chars1).intern();
        char[] chars2 = "".toCharArray();
        for (int i = 0; chars2.length > i; i++) {
            char ch = chars2[i];
            switch (i % 5) {
                case 0: ch ^= 20; break;
                case 1: ch ^= 67; break;
                case 2: ch ^= 12; break;
                case 3: ch ^= 48; break;
                default: ch ^= 127;
            }
            chars2[i] = ch;
        }
        decoded[2] = new String(chars2).intern();
        messages = decoded;
    }

    @Override
    public String toString() {
        // Output order: messages[1], interval table, messages[0], occurrence counts, messages[2],
        // rate limiter, closing brace.
        return messages[1] + occurrenceCounters + messages[0] + sampleCounters + messages[2] + rateLimiter + '}';
    }

    /**
     * Package-level accessor so SamplerResetTask can reach the private limiter; it returns the
     * live counter object held in the field.
     */
    static Counter rateLimiterOf(OccurrenceSamplingStrategy x) {
        return x.rateLimiter;
    }
}
