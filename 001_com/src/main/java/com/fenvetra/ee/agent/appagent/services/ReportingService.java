/*
 * Tracks per-service call counts keyed by batch id, and decides for each recorded call whether the
 * limit and warning flags stay set. checkLimits creates a tracker for a service when none exists,
 * registers the service under the batch id in keysByBatch, records the call, and then compares the
 * new count with the configured limits. keysByBatch works as a reverse index, so removeKey and
 * getCount can reach every tracker that holds a given batch. A shared permit counter decides when
 * everything is wiped: when it drops to exactly zero, resetAll clears all maps. getPendingList
 * turns flagged trackers into ERROR diagnostics for the inherited reporting logic.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.LifecycleListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ConfigurationPublisher;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.AbstractMetricsUpdater;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorDiagnosticsManager;
import com.fenvetra.ee.agent.util.BatchCounter;
import com.fenvetra.ee.agent.util.LongValueKey;
import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.controller.api.dto.ApplicationDiagnosticData;
import com.fenvetra.ee.util.BitMask;
import com.fenvetra.ee.util.javaspecific.ConcurrentKeySet;
import com.fenvetra.ee.util.javaspecific.IteratorAdapter;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("all")
public class ReportingService extends AbstractMetricsUpdater implements LifecycleListener
{

    private static Logger logger = Logger
            .getLogger(ReportingService.decodeString(ReportingService.toXorChars("")));

    /**
     * Supplies the enabled and debug switches and the two call-count limits used by
     * recordAndCheck.
     */
    private LazyClassEntry flags = LazyClassEntry.getInstance();

    /**
     * Stays null when the protected constructor is used, which is why onStart checks it before
     * resetting.
     */
    private ConfigurationPublisher configurationPublisher;

    /**
     * Keyed by the service's composed key, with one tracker per service.
     */
    private TrackedConcurrentMap<String, CallCountTracker> countTrackers = new TrackedConcurrentMap<String, CallCountTracker>();

    /**
     * Reverse index from batch id to the composed keys of every service that recorded calls under
     * it.
     */
    private TrackedConcurrentMap<BatchCounter, ConcurrentKeySet<String>> keysByBatch = new TrackedConcurrentMap<BatchCounter, ConcurrentKeySet<String>>();

    private TrackedConcurrentMap<String, LongValueKey> valueKeys = new TrackedConcurrentMap<String, LongValueKey>();

    /**
     * Counts trackers created by checkLimits, and is set back to zero only by resetAll and
     * onStart.
     */
    private AtomicInteger trackerCount = new AtomicInteger(0);

    protected static boolean initialized = false;

    /**
     * Services whose names are in this set are never warn-flagged by checkLimits.
     */
    private static final Set<String> exemptNames = new HashSet<String>();

    /**
     * Starts at zero and is exposed through getPermits so callers can load it; consumePermits
     * counts it down.
     */
    private AtomicInteger permits = new AtomicInteger(0);

    /**
     * Both flag bits start set, and checkLimits clears a bit when the matching threshold is
     * exceeded.
     */
    public static short defaultFlags = 0x03;

    public static short limitMask = 0x00;

    public static short warnMask = 0x01;

    /**
     * This constructor neither builds a publisher nor marks the class initialized. It toggles
     * AgentMonitor.recoverable only when BciEngineState.engineFlag is set.
     */
    protected ReportingService()
    {

        boolean recoverable = AgentMonitor.recoverable;

        flags.init();
        AgentMonitor.initialize(this);

        if (BciEngineState.engineFlag)
        {
            AgentMonitor.recoverable = !recoverable;
        }

    }

    static
    {
        exemptNames.add(decodeString(toXorChars("")));
        exemptNames.add(decodeString(toXorChars("")));
        exemptNames.add(decodeString(toXorChars("")));
    }

    public static boolean isInitialized()
    {
        return initialized;
    }

    /**
     * Sets the static initialized flag, so isInitialized reports true from then on. If
     * AgentMonitor.recoverable was true on entry, BciEngineState.engineFlag is toggled.
     */
    public ReportingService(IConfigManager configManager, ErrorDiagnosticsManager errorDiagnosticsManager)
    {
        super(configManager.getIConfigChannel(), errorDiagnosticsManager);

        boolean recoverable = AgentMonitor.recoverable;

        flags.init();

        flags.configure(configManager);

        configurationPublisher = new ConfigurationPublisher(configManager.getIConfigChannel());

        AgentMonitor.initialize(this);

        initialized = true;

        if (recoverable)
        {
            BciEngineState.engineFlag = !BciEngineState.engineFlag;
        }

    }

    protected static void setInitialized(boolean isInitialized)
    {
        ReportingService.initialized = isInitialized;
    }

    /**
     * A false result means the permits did not reach exactly zero, so only this batch's entries
     * are dropped instead of everything.
     */
    public boolean releaseSlot(int batchId)
    {
        boolean result = consumePermits(1);
        if (!result)
        {
            removeKey(batchId);
        }
        return result;
    }

    public boolean releaseSlots(int count, final ConcurrentKeySet<Integer> keysToRemove)
    {

        boolean recoverable = AgentMonitor.recoverable;

        boolean result = consumePermits(count);

        // When AgentMonitor.recoverable was true on entry, at most the first listed key is
        // removed.
        if (!result)
        {
            IteratorAdapter<Integer> iter = keysToRemove.iterator2();
            while (iter.hasNext())
            { // WHILE loop

                removeKey(iter.next());
                if (recoverable)
                {
                    break;
                }
            }

        }
        return result;
    }

    /**
     * Counts permits down by count and resets all state only when the result is exactly zero. For
     * example, with 3 permits, consuming 2 leaves 1 and returns false, and then consuming 1 leaves
     * 0, runs resetAll and returns true. Overshooting leaves the counter negative and never
     * triggers a reset. A count of zero or less returns false without touching the counter.
     */
    private boolean consumePermits(int count)
    {
        if (count <= 0)
        {
            return false;
        }
        else if ((permits.addAndGet(-1 * count)) == 0)
        {
            resetAll();
            return true;
        }
        return false;
    }

    public AtomicInteger getPermits()
    {
        return permits;
    }

    @Override
    protected Logger getLogger()
    {
        return logger;
    }

    @Override
    protected ConfigurationPublisher getAggregator()
    {
        return configurationPublisher;
    }

    @Override
    protected TrackedConcurrentMap<String, LongValueKey> getMetrics()
    {
        return valueKeys;
    }

    @Override
    protected TrackedConcurrentMap<String, CallCountTracker> getStatsMap()
    {
        return countTrackers;
    }

    @Override
    protected AtomicInteger getPendingCount()
    {
        return trackerCount;
    }

    @Override
    protected String getName()
    {
        return strings[1];
    }

    /**
     * Builds ERROR diagnostic entries for trackers that are flagged and not disabled.
     */

    @Override
    protected List<ApplicationDiagnosticData> getPendingList()
    {

        // Produces one ERROR entry per tracker that is flagged and not disabled, passing the
        // composed key in all three text positions.
        boolean recoverable = AgentMonitor.recoverable;

        List<ApplicationDiagnosticData> report = new ArrayList<ApplicationDiagnosticData>();

        for (String key : countTrackers.keySet())
        {
            // add to report if flagged
            CallCountTracker tracker = countTrackers.get(key);
            if (!tracker.isDisabled())
            {
                if (tracker.isFlagged())
                {
                    report.add(configurationPublisher.createDiagnosticData(key, key, key, ApplicationDiagnosticDataType.ERROR));
                }
            }

            // When AgentMonitor.recoverable was true on entry, only the first tracker is examined.
            if (recoverable)
            {
                break;
            }
        }

        return report;
    }

    short recordAndCheck(ServiceIdentity serviceIdentity, int key)
    {
        return checkLimits(serviceIdentity, key, flags.getCallCountLimit(), flags.getCallCountWarningLimit());
    }

    private static ReportingService currentInstance()
    {
        return AgentMonitor.eventFilter;
    }

    /**
     * Remove snapshotIds of all keys with a value matching key
     */
    public void removeKey(int customMessageId)
    {

        boolean recoverable = AgentMonitor.recoverable;

        BatchCounter counter = new BatchCounter(customMessageId);
        // Removing the index entry first means later lookups for this batch find nothing, even if
        // the loop below stops early.
        ConcurrentKeySet<String> objNames = keysByBatch.remove(counter);

        if (objNames == null)
        {
            return;
        }

        IteratorAdapter<String> iter = objNames.iterator2();

        while (iter.hasNext())
        { // WHILE loop

            String objName = iter.next();
            CallCountTracker tracker = countTrackers.get(objName);
            // Stops at the first name that has no tracker, so the names after it keep their
            // records for this batch.
            if (tracker == null)
            {
                return;
            }

            tracker.getStatsByKey().remove(counter);

            // A tracker with no batches left is dropped entirely, and the next call for that
            // service will create a new one.
            if (tracker.getStatsByKey().isEmpty())
            {
                countTrackers.remove(objName);
            }

            if (recoverable)
            {
                break;
            }
        }

    }

    public void removeKeys(List<BatchCounter> keys)
    {
        boolean recoverable = AgentMonitor.recoverable;

        for (BatchCounter key : keys)
        {

            removeKey(key.getValue());

            if (recoverable)
            {
                break;
            }

        }
    }

    /**
     * Returns defaultFlags with the limit bit cleared when the count exceeds callCountLimit. The
     * warn bit is cleared when the id is bounded, the count exceeds callCountWarningLimit and the
     * service is not exempt. A limit of -1 disables that check. For example, with limits 10 and 8,
     * a count of 11 under id 5 clears both bits and logs nothing. With the same limits, a count of
     * 5 keeps both bits and logs the remaining 5 and 3.
     */
    protected short checkLimits(ServiceIdentity serviceIdentity, int customMessageId, int callCountLimit, int callCountWarningLimit)
    {
        CallCountTracker callCountTracker = countTrackers.get(serviceIdentity.composeKey());

        // create new instance of call tracker is one not found
        if (callCountTracker == null)
        {
            CallCountTracker tracker = new CallCountTracker();
            // putIfAbsent settles concurrent first calls. Only the thread whose tracker actually
            // got stored uses it and bumps trackerCount, and the others adopt the stored one.
            callCountTracker = countTrackers.putIfAbsent(serviceIdentity.composeKey(), tracker);
            if (callCountTracker == null)
            {
                // no previous call tracker was mapped, so the new one is used
                callCountTracker = tracker;
                trackerCount.incrementAndGet();
            }
        }

        // The service is indexed under the batch before the call is recorded, so removeKey and
        // getCount can reach the tracker.
        track(serviceIdentity, customMessageId);

        int currentCount = callCountTracker.recordCall(customMessageId, callCountLimit, callCountWarningLimit, this);

        boolean isNotReported = true;

        // This is set by default
        short flags = ReportingService.defaultFlags;

        if (callCountLimit != -1 && currentCount > callCountLimit)
        {
            // clear the limit's mask
            flags = ReportingService.clearLimitFlag(flags);
            // don't attempt to update again
            isNotReported = false;
        }
        if (callCountWarningLimit != -1 && ReportingService.isBounded(customMessageId) && currentCount > callCountWarningLimit)
        {
            if (!exemptNames.contains(serviceIdentity.getName()))
            {
                flags = ReportingService.clearWarnFlag(flags);
                // don't attempt to update again
                isNotReported = false;
            }
        }

        // Remaining-headroom messages are logged only when no bit was cleared, and only the
        // non-negative differences are printed.
        if (isNotReported)
        {
            int limit = callCountLimit - currentCount;
            int warningLimit = callCountWarningLimit - currentCount;
            StringBuilder sb = new StringBuilder();

            sb.append(strings[3]);

            sb.append(serviceIdentity.composeKey())
                    .append("").append(customMessageId)
                    .append("");

            logger.warn(sb.toString());

            if (limit >= 0)
                logger.warn(limit
                        + strings[4]);
            if (warningLimit >= 0 && ReportingService.isBounded(customMessageId))
                logger.warn(warningLimit + strings[2]);
        }

        return flags;
    }

    /**
     * An id is bounded when it is neither 0 nor Integer.MAX_VALUE.
     */
    public static boolean isBounded(int customMessageId)
    {
        return (customMessageId != 0 && customMessageId != Integer.MAX_VALUE);
    }

    /**
     * Register the snapshotId and associated service to allow for lookup when resetting all snapshotIds.
     */
    private void track(ServiceIdentity serviceIdentity, int customMessageId)
    {
        BatchCounter snapshotId = new BatchCounter(customMessageId);
        ConcurrentKeySet<String> serviceNames = keysByBatch.get(snapshotId);
        if (serviceNames == null)
        {
            ConcurrentKeySet<String> newSet = new ConcurrentKeySet<String>();
            // Uses the same putIfAbsent pattern as checkLimits, so concurrent callers for one
            // batch end up sharing a single set.
            serviceNames = keysByBatch.putIfAbsent(snapshotId, newSet);
            if (serviceNames == null)
            {
                serviceNames = newSet;
            }
        }

        serviceNames.add(serviceIdentity.composeKey());
    }

    public static boolean isLimitFlagSet(short flagToCheck)
    {
        return BitMask.isBitSet(flagToCheck, ReportingService.limitMask);
    }

    public static short clearLimitFlag(short flagToUpdate)
    {
        return BitMask.clearBit(flagToUpdate, ReportingService.limitMask);
    }

    public static boolean isWarnFlagSet(short flagToCheck)
    {
        return BitMask.isBitSet(flagToCheck, ReportingService.warnMask);
    }

    public static short clearWarnFlag(short flagToUpdate)
    {
        return BitMask.clearBit(flagToUpdate, ReportingService.warnMask);
    }

    public boolean isEnabled()
    {
        return flags.isEnabled();
    }

    public boolean isDebug()
    {
        return flags.isDebug();
    }

    /**
     * Runs when consumePermits reaches zero. It empties every map, zeroes trackerCount and then
     * resets AgentMonitor's state.
     */
    protected void resetAll()
    {
        logger.info(strings[0]);
        if (this.valueKeys != null)
            this.valueKeys.clear();
        if (countTrackers != null)
            countTrackers.clear();
        if (keysByBatch != null)
            keysByBatch.clear();
        if (trackerCount != null)
            trackerCount.set(0);

        AgentMonitor.resetState();

    }

    /**
     * Shuts AgentMonitor down before clearing, and also resets the publisher when one exists,
     * which resetAll does not do.
     */
    public void onStart()
    {
        AgentMonitor.shutdown();
        if (this.valueKeys != null)
            this.valueKeys.clear();
        if (countTrackers != null)
            countTrackers.clear();
        if (keysByBatch != null)
            keysByBatch.clear();
        if (trackerCount != null)
            trackerCount.set(0);

        if (configurationPublisher != null)
            configurationPublisher.reset();
    }

    public void onStop()
    {
        AgentMonitor.resetRecorder();
    }

    /**
     * Sums the call counters for this batch across every service indexed under it, and returns 0
     * when the batch is unknown. When AgentMonitor.recoverable is false, services with no tracker
     * or no record for the batch are skipped.
     */
    public int getCount(int snapshotId)
    {
        boolean recoverable = AgentMonitor.recoverable;
        // Create key
        BatchCounter snapshotIdKey = new BatchCounter(snapshotId);
        ConcurrentKeySet<String> associatedKeys = keysByBatch.get(snapshotIdKey);
        if (associatedKeys == null)
        {
            return 0;
        }
        else
        {
            int result = 0;
            IteratorAdapter<String> availableKeys = associatedKeys.iterator2();

            while (availableKeys.hasNext())
            { // WHILE loop

                String key = availableKeys.next();
                CallCountTracker subKeys = countTrackers.get(key);
                if (subKeys == null && !recoverable)
                {
                    continue;
                }
                else
                {

                    CallRecord flags = subKeys.getStatsByKey().get(snapshotIdKey);
                    if (flags == null && !recoverable)
                    {
                        continue;
                    }
                    else
                    {
                        result += flags.getCounter().getValue();
                    }
                }

                // When AgentMonitor.recoverable was true on entry, only the first service is
                // counted.
                if (recoverable)
                {
                    break;
                }

            }

            return result;
        }
    }

    // String decoding helpers
    private static char[] toXorChars(String string)
    {
        // Only a single-character input is altered, and longer or empty inputs pass through
        // unchanged.
        char[] chars = string.toCharArray();

        if (chars.length == 1)
        {
            chars[0] ^= 44;
        }

        return chars;
    }

    /**
     * XOR-decodes the given characters in place with a five-value key cycle and returns the interned string.
     *
     * @param encodedChars
     *            the encoded characters
     * @return the decoded string
     */
    private static String decodeString(char[] encodedChars)
    {
        for (int i = 0, len = encodedChars.length; i < len; ++i)
        {
            int k;
            switch (i % 5)
            {
                case 0:
                    k = 98;
                    break;
                case 1:
                    k = 32;
                    break;
                case 2:
                    k = 23;
                    break;
                case 3:
                    k = 24;
                    break;
                default:
                    k = 44;
            }
            encodedChars[i] ^= k;
        }
        return new String(encodedChars).intern();
    }

    /**
     * Message texts built once at class load and picked by index by getName, checkLimits and
     * resetAll.
     */
    private static final String[] strings = new String[] {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

}
