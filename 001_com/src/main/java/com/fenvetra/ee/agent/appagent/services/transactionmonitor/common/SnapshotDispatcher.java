/*
 * Watches two sets of transactions on a timer and acts on those that stay too long. Keys given to
 * track or trackCallback are dropped once older than the entry timeout; those flagged to end on
 * timeout are first passed to the tracker's _isEnabledFor. Contexts given to trackJoined are
 * passed to tracker.register once older than the exit timeout, unless complete removed them first.
 * Both timeouts are seconds held in counters, so setProperty can change them while run reads them.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.util.BoundedMap2;
import com.fenvetra.ee.agent.util.LongValueKey;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.javaspecific.IteratorAdapter;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.Counter;
import com.fenvetra.ee.util.spi.SliceProvider;

/**
 * The tracker's timeout watch, as TransactionTimeoutMonitor is the manager's: transactions begun or continued
 * under a key are ended once they outlive the entry timeout, joined transactions are completed once they outlive
 * the exit timeout (both in seconds, changed through the same two properties).
 */
class SnapshotDispatcher implements RunnableTask {
    private static final int PERIOD_SECONDS = 5;
    private static final int INITIAL_DELAY_SECONDS = 60;
    private static final int CAPACITY = 10000;

    /**
     * Built with 16 and CAPACITY; capacity() reports the same CAPACITY to callers.
     */
    private final TrackedConcurrentMap<TransactionInfo, Entry> entries = new BoundedMap2<TransactionInfo, Entry>(16, CAPACITY);
    private final TrackedConcurrentMap<TransactionContext, LongValueKey> joined = new TrackedConcurrentMap<TransactionContext, LongValueKey>();
    private final DefaultTransactionTracker tracker;
    private final IConfigManager configManager;
    private final Counter entryTimeout;
    private final Counter exitTimeout;

    SnapshotDispatcher(DefaultTransactionTracker tracker, IConfigManager configManager, SliceProvider sliceProvider, int entryTimeout, int exitTimeout) {
        this.tracker = tracker;
        this.configManager = configManager;
        this.entryTimeout = new ConcurrentInteger(entryTimeout);
        this.exitTimeout = new ConcurrentInteger(exitTimeout);
        // The first run comes 60 seconds after construction, then one every 5 seconds. A timeout
        // is therefore acted on up to about 5 seconds after it passes.
        sliceProvider.getSlice(this, INITIAL_DELAY_SECONDS, PERIOD_SECONDS, AgentTimeUnit.SECONDS);
    }

    SnapshotDispatcher(DefaultTransactionTracker tracker, IConfigManager configManager, SliceProvider sliceProvider, int entryTimeout, int exitTimeout,
            AgentContext2 environment) {
        this(tracker, configManager, sliceProvider, entryTimeout, exitTimeout);
    }

    void setProperty(String key, String value) {
        // Results below zero leave both timeouts unchanged. Zero is accepted, and then anything
        // older than a millisecond times out on the next run.
        int configVal = StringUtils.toIntOrMinusOne(value);
        if (configVal < 0) return;
        // Only the two keys shared with TransactionTimeoutMonitor are applied; any other key is
        // ignored.
        if (TransactionTimeoutMonitor.ENTRY_TIMEOUT_KEY.equals(key)) this.entryTimeout.setValue(configVal);
        else if (TransactionTimeoutMonitor.EXIT_TIMEOUT_KEY.equals(key)) this.exitTimeout.setValue(configVal);
    }

    void track(TransactionInfo key, boolean async, boolean endOnTimeout) {
        // A repeated key replaces its entry, so its clock restarts from the new Entry's startTime.
        this.entries.put(key, new Entry(null, async, endOnTimeout));
    }

    void trackCallback(String name, TransactionInfo key, boolean async, boolean endOnTimeout) {
        // The name is kept so it can be passed to the tracker if the entry times out.
        this.entries.put(key, new Entry(name, async, endOnTimeout));
    }

    void trackJoined(TransactionContext transaction) {
        // Joining again overwrites the timestamp and restarts the exit timeout.
        this.joined.put(transaction, new LongValueKey(TimeUtil.getCurrentTimeMillis()));
    }

    void complete(TransactionContext transaction) {
        this.joined.remove(transaction);
    }

    void remove(TransactionInfo key) {
        if (key != null) this.entries.remove(key);
    }

    void rename(String oldName, String newName) {
        // Moves the entry to the new name's key while keeping its startTime, so the timeout still
        // counts from the original track call. If no entry matches, nothing is added.
        Entry entry = this.entries.remove(new ExitPointDefinition(oldName, false));
        if (entry != null) this.entries.put(new ExitPointDefinition(newName, false), entry);
    }

    int size() {
        return this.entries.size();
    }

    int capacity() {
        return CAPACITY;
    }

    void reset() {
        this.entries.clear();
        this.joined.clear();
    }

    public void run() {
        // While the agent is uninitialized or disabled, nothing expires. Entries keep aging and
        // are handled on the first enabled run.
        if (!configManager.getIConfigChannel().isInitializedAndAgentEnabled()) {
            return;
        }
        long now = TimeUtil.getCurrentTimeMillis();
        IteratorAdapter itr = joined.keyIterator();
        while (itr.hasNext()) {
            TransactionContext ctx = (TransactionContext) itr.next();
            LongValueKey since = joined.get(ctx);
            // Example: joined at 1,000,000 ms with a 30 s exit timeout, the context expires on the
            // first run after 1,030,000 ms. The null check covers a context removed by complete
            // between next and get.
            if (since != null && now - (since.getValue() + exitTimeout.getValue() * 1000L) > 0) {
                tracker.register(ctx);
                joined.remove(ctx);
            }
        }
        itr = entries.keyIterator();
        while (itr.hasNext()) {
            TransactionInfo key = (TransactionInfo) itr.next();
            Entry entry = entries.get(key);
            // The 1000L factor makes the seconds-to-milliseconds conversion run in long
            // arithmetic.
            if (entry != null && now - (entry.startTime + entryTimeout.getValue() * 1000L) > 0) {
                // Entries with endOnTimeout false are dropped without calling the tracker.
                if (entry.endOnTimeout) {
                    tracker._isEnabledFor(key, entry.async, entry.name, null);
                }
                // Removal happens whether or not the tracker was called, so each expired entry is
                // handled once.
                entries.remove(key);
            }
        }
    }

    private static final class Entry {
        final String name;
        final boolean async;
        final boolean endOnTimeout;
        /**
         * Set when the Entry is built, which is when track, trackCallback or rename stores it.
         */
        final long startTime = TimeUtil.getCurrentTimeMillis();

        Entry(String name, boolean async, boolean endOnTimeout) {
            this.name = name;
            this.async = async;
            this.endOnTimeout = endOnTimeout;
        }
    }
}
