/*
 * Keeps a bounded map of monitored transactions with their thread timing and runs two periodic
 * jobs over it through a SliceProvider. The constructor builds the map with a DataDispatcher as
 * its bound action, schedules the stall monitor with 60 and 5 seconds, and schedules the report
 * task through setReportIntervalMillis. putTransaction and removeTransaction touch the map only
 * for contexts whose transaction info is monitored. onStart empties the map and flushes the
 * dispatcher. setReportIntervalMillis reschedules, cancels or keeps the report job depending on
 * the hotspot switch and the requested interval.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.DataDispatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotController;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorContext;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.util.BoundedMap2;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundsPolicy;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.javaspecific.IteratorAdapter;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.Counter;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

public class TransactionMonitorService11 implements LifecycleListener {

    /**
     * Base size; the map bound is twenty times this value, which is 2000 entries.
     */
    private static final int MAX_CACHE_SIZE = 100;

    private static final Logger logger;

    public static final int DEFAULT_PERIOD = 60;
    public static final int DEFAULT_INTERVAL = 10;
    public static final int MIN_INTERVAL = 5;

    /**
     * The transactions that we monitor.
     */
    private final TrackedConcurrentMap<TransactionContext, ThreadTimingContext> transactionCache;

    /**
     * Source of both scheduled jobs; it is kept so the report job can be rescheduled when the
     * interval changes.
     */
    private final SliceProvider sliceProvider;
    /**
     * Handle of the stall monitor job; only stopReporting cancels it.
     */
    private final PendingResult scheduledTask;
    private final TransactionStallMonitor cleanupTask;
    private final TransactionDetectionTask reportTask;
    /**
     * Null whenever no report job is scheduled; isReporting tests exactly this.
     */
    private PendingResult reportHandle;
    /**
     * Last requested interval in milliseconds, compared with new requests so that an unchanged
     * value does not cause rescheduling; it starts at 0.
     */
    private final Counter intervalHolder;
    /**
     * Receives the map's bound action and is flushed by onStart.
     */
    private final DataDispatcher dataDispatcher;

    /**
     * Log text fragments picked by fixed position, so reordering them changes the logged messages.
     */
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    static {
        logger = Logger.getLogger(decode(toChars("")));
    }

    public TransactionMonitorService11(SliceProvider sliceProvider, int intervalMillis, ThresholdManager thresholdManager,
                                       IConfigManager configManager, SnapshotService snapshotService, EventService eventService){

        final boolean flowFlag = ThreadTimingContext.flowFlag;
        this.intervalHolder = new ConcurrentInteger(0);
        final TransactionMonitorContext constants = TransactionMonitorService8.getConstantsHolder();
        this.dataDispatcher = new DataDispatcher(constants, sliceProvider, eventService, configManager);
        // The dispatcher is given as the action under CALL_ACTION_IF_BOUND_EXCEEDED, and
        // strings[4] and strings[5] are passed to the map with it.
        this.transactionCache = new BoundedMap2<TransactionContext, ThreadTimingContext>(MAX_CACHE_SIZE * 20, BoundsPolicy.CALL_ACTION_IF_BOUND_EXCEEDED, dataDispatcher, strings[4], strings[5]);
        this.sliceProvider = sliceProvider;

        IConfigurationChannel iConfigurationChannel = configManager.getIConfigChannel();
        // The stall monitor and the report task share this map and configuration channel, so both
        // see the entries that putTransaction adds.
        this.cleanupTask = new TransactionStallMonitor(transactionCache, iConfigurationChannel, thresholdManager, snapshotService);
        this.reportTask = new TransactionDetectionTask(transactionCache, iConfigurationChannel);
        this.scheduledTask = sliceProvider.getRollup(cleanupTask, 60L, 5L, AgentTimeUnit.SECONDS);

        logger.info(strings[6]);

        // Called last because it reads sliceProvider, reportTask and intervalHolder, all of which
        // must already be assigned.
        setReportIntervalMillis(intervalMillis);
        if (flowFlag) {
            BciEngineState.toggled = !BciEngineState.toggled;
        }
    }

    public TransactionStallMonitor getCleanupTask() {
        return cleanupTask;
    }

    public void onStart() {
    	 final boolean flowFlag = ThreadTimingContext.flowFlag;
        // Only .NET app agents hand the cached entries to the shared context before the map is
        // emptied.
        if (AgentManager.getInstance().isDotNetAppAgent()) {
        	IteratorAdapter keyIterator = transactionCache.keyIterator();
        	do {
				if (!keyIterator.hasNext()) {
					break;
				}
				TransactionContext context = (TransactionContext) keyIterator.next();
				ThreadTimingContext threadTimingContext = transactionCache.get(context);
                TransactionMonitorService8.getConstantsHolder().addTransaction(context, threadTimingContext);
			} while (!flowFlag);
        }
        // The map is emptied on every start, so entries cached earlier are dropped here, after any
        // handover above.
        transactionCache.clear();
        // Flushing after the clear sends whatever the dispatcher has already collected.
        dataDispatcher.flush();
    }

    public void onStop() {

    }

    /**
     * Unmonitored contexts are ignored, so the map and the jobs that scan it hold only monitored
     * transactions. The context and its transaction info must be non-null.
     */
    public void putTransaction(TransactionContext context, ThreadTimingContext transactionContext){
        if (context.getTransactionInfo().isMonitored()) {
            transactionCache.put(context, transactionContext);
        }
    }

    /**
     * Uses the same test as putTransaction, so it removes only entries that could have been added.
     */
    public void removeTransaction(final TransactionContext context) {
        if (context.getTransactionInfo().isMonitored()) {
            transactionCache.remove(context);
        }
    }
    /**
     * Requires a scheduled report job, because a null reportHandle throws NullPointerException.
     * Both jobs are cancelled with true, unlike the false used when rescheduling. reportHandle is
     * not set to null, so isReporting still returns true afterwards.
     */
    public void stopReporting() {
        reportHandle.cancel(true);
        scheduledTask.cancel(true);
    }

    /**
     * True while a report job handle is held, whatever state that job is in.
     */
    public boolean isReporting() {
        return reportHandle != null;
    }

    public void setReportIntervalMillis(final int intervalMillis){
        // With hotspot enabled, any report job is cancelled and none is scheduled, whatever
        // interval is requested.
        if (HotspotController.hotspotEnabled){
            if (reportHandle != null){
                reportHandle.cancel(false);
                reportHandle = null;
            }

            return;
        }
        if (intervalMillis > 0) {
            // A positive interval reschedules only when no job exists or the value differs from
            // the stored one; for example, two calls with 30000 schedule the job once.
            if (reportHandle == null || intervalMillis != intervalHolder.getValue()) {

                intervalHolder.setValue(intervalMillis);

                int calcIntervalMillis = intervalHolder.getValue();
                // The stored value keeps the request while scheduling uses at least 100 ms: a
                // request of 50 is stored as 50 and runs every 100 ms.
                if (intervalMillis < 100) {
                    calcIntervalMillis = 100;
                }

                // The old job is cancelled before its handle is replaced, so only one report job
                // stays scheduled.
                if (reportHandle != null) {
                    reportHandle.cancel(false);
                }

                // The same value is passed for both timing arguments.
                reportHandle = sliceProvider.getRollup(reportTask, calcIntervalMillis, calcIntervalMillis, AgentTimeUnit.MILLISECONDS);
                logger.info(strings[1] + intervalHolder.getValue() + strings[0] + calcIntervalMillis + strings[3]);
            }
            if (!ThreadTimingContext.flowFlag) {
                return;
            }
        }

        // Zero or a negative value stops the job and clears the handle, and does nothing when no
        // job exists. The stored interval is kept, but the null handle makes the next positive
        // call reschedule.
        if (intervalMillis <= 0 && reportHandle != null){
            logger.info(strings[2]);
            reportHandle.cancel(false);
            reportHandle = null;
        }

    }

    /**
     * Returns the timing entry for the context, or the map's result when no entry exists.
     */
    public ThreadTimingContext getTransaction(TransactionContext context){
        return transactionCache.get(context);
    }

    /**
     * Alters only a one-character input before decode; longer inputs pass through unchanged.
     */
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x6b;
        }
        return cs;
    }

    // Restores a XOR-masked string constant.
    private static String decode(char[] cs) {
        for (int index = 0; index < cs.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 107;
                    break;
            }
            cs[index] = (char) (cs[index] ^ key);
        }
        return new String(cs).intern();
    }
}
