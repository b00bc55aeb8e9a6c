/*
 * Runs as a task that scans the transactions currently being timed. For each one, it measures how
 * long it has run beyond its recorded elapsed time and asks the threshold manager whether it is
 * stalled or abandoned. An abandoned transaction may get snapshots; it is then removed from the
 * shared map, has its error and stall metrics recorded and is ended. A stalled one gets its stall
 * label and, within the limits of the stall counter, a full call stack and a mark on its recorder.
 * run does nothing until the configuration channel reports the agent initialized and enabled, and
 * it logs any failure of a scan instead of throwing it.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotRecorder;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackMode;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotController;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThresholdCompareResult;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.RequestCounter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThresholdComparison;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricsCollector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricsRecorder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.CorrelationInjector;
import com.fenvetra.controller.api.dto.StallConfiguration;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.javaspecific.IteratorAdapter;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import org.apache.log4j.Logger;

import java.util.Observable;

public class TransactionStallMonitor extends Observable implements RunnableTask {

    private static final Logger logger;
    private static final boolean enabled = true;
    /**
     * 5000 ms: a transaction whose contention time is below this is not compared against
     * thresholds on this scan.
     */
    public static final int MIN_STALL_CHECK_MS = 5 * 1000;
    private static final int DEFAULT_STALL_THRESHOLD_MS = 45 * 1000;
    /**
     * Keyed by transaction context and shared with the code that starts timing. This task reads
     * entries and removes abandoned ones while iterating over the keys.
     */
    private final TrackedConcurrentMap<TransactionContext, ThreadTimingContext> threadToInfoMap;
    private final IConfigurationChannel configurationChannel;
    /**
     * Both counters gate snapshot work per transaction id through isSaturated and
     * exceedsThreshold; the stall counter also has a global isLimitReached check.
     */
    private final RequestCounter stallFilter;
    private final RequestCounter abandonFilter;
    private final ThresholdManager thresholdChecker;
    private final SnapshotService snapshotService;
    /**
     * Log message fragments are picked by index, so reordering this array changes which text each
     * log call uses.
     */
    private static final String[] messages = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    static {
        logger = Logger.getLogger(decode(toChars("")));
    }

    public TransactionStallMonitor(
    		TrackedConcurrentMap<TransactionContext, ThreadTimingContext> threadToInfoMap, 
    		IConfigurationChannel configurationChannel,
    		ThresholdManager thresholdChecker, 
    		SnapshotService snapshotService) {
        this.threadToInfoMap = threadToInfoMap;
        this.configurationChannel = configurationChannel;
        // Both counters come from RequestCounter's static factories rather than from the caller,
        // so the constructor arguments cannot replace them.
        this.stallFilter = RequestCounter.getStallCounter();
        this.abandonFilter = RequestCounter.getAbandonedCounter();
        this.thresholdChecker = thresholdChecker;
        this.snapshotService = snapshotService;
    }
    
    /**
     * Walks the map's keys once. A key is skipped when its transaction is null or has no id, since
     * both counters and metrics work on that id. It is also skipped when its value is gone by the
     * time it is looked up.
     */
    private void checkStalledTransactions() {
        final boolean debug = ThreadTimingContext.debug;
        IteratorAdapter threadIterator = threadToInfoMap.keyIterator();
        while (threadIterator.hasNext()) {
            TransactionContext txContext = (TransactionContext) threadIterator.next();
            MonitoredTransaction btRule = txContext.getTransaction();
            if (btRule != null && btRule.hasId()) {
                if (logger.isTraceEnabled()) {
                    logger.trace(messages[6] + btRule.getDisplayName() + "");
                }
                // Another thread can remove the entry between the iterator yielding the key and
                // this lookup; a null value means nothing is left to check.
                ThreadTimingContext info = threadToInfoMap.get(txContext);
                if (info == null) {
                    continue;
                }

                // Contention time is the current time minus the start time minus the recorded
                // elapsed time, all in ms. For example, start 1000, elapsed 2000 and now 10000
                // give 7000, which passes the 5000 minimum.
                int contentionTimeMs = (int) (TimeUtil.getCurrentTimeMillis() - info.getStartTime() - info.getElapsedTime());
                if (contentionTimeMs >= TransactionStallMonitor.MIN_STALL_CHECK_MS || debug) {
                    ThresholdComparison checkResult = thresholdChecker.getMetrics(btRule, contentionTimeMs);
                    // On the abandoned path, snapshots depend on the abandon counter, but removal,
                    // metrics and ending happen whether or not a snapshot was taken.
                    if (checkResult.getResult() == ThresholdCompareResult.Result.ABANDONED) {
                        logger.info(messages[11] + txContext + messages[5] + info);
                        // Short-circuit && means exceedsThreshold is reached only when the id is
                        // not saturated.
                        if (!abandonFilter.isSaturated(btRule.getId()) && abandonFilter.exceedsThreshold(btRule.getId())) {
                            // Uses the recorder's start time when a recording exists and the
                            // current time otherwise, so the snapshot's time base matches any
                            // recording already running.
                            long time_ = txContext.isRecording() ? txContext.getSnapshotRecorder().getStartTime() :
                                    TimeUtil.getCurrentTimeMillis();
                            String stallMsg1 = checkResult.getLabel();
                            // Integer division reports whole seconds, so 7000 ms appears as 7 and
                            // 4999 ms would appear as 4.
                            String outMsg = messages[12] + contentionTimeMs / 1000 + messages[7] + stallMsg1;
                            snapshotService.captureSnapshot(txContext, info.getContext(), configurationChannel,
                                    info.getThread(), outMsg, contentionTimeMs, false, time_, contentionTimeMs);
                            // When the timing info is not yet active, a second capture follows
                            // with the flag set to true and -1 as its last value. Active is not
                            // set afterwards here, since the entry is removed next.
                            if (!info.isActive()) {
                                snapshotService.captureSnapshot(txContext, info.getContext(), configurationChannel,
                                        info.getThread(), checkResult.getLabel(), contentionTimeMs, true, time_, -1);
                            }
                        }
                        // Removed before metrics are recorded and the transaction is ended, so
                        // later scans never see this transaction again.
                        threadToInfoMap.remove(txContext);
                        TransactionMonitorContext constants = TransactionMonitorService8.getConstantsHolder();
                        // Only business transactions record an error, a stall and the transaction
                        // time. The second collector is also skipped for async or discarded
                        // transactions.
                        if (txContext.isBusinessTransaction()) {
                            txContext.getTransaction().getMetrics().getErrorsPerMin().record(1L);
                            txContext.getTransaction().getMetrics().getNumberOfStalls().record(1L);
                            MetricsRecorder recorder = constants.getMetricsRecorder();
                            recorder.recordTransaction(contentionTimeMs, txContext);
                            recorder.recordStall(txContext);
                            if (!txContext.isAsync() && !txContext.isDiscarded()) {
                                MetricsCollector aggregator = constants.getMetricsCollector();
                                aggregator.recordTransaction(contentionTimeMs, txContext);
                                aggregator.recordStall(txContext);
                            }
                        }
                        constants.endTransaction(txContext);
                        this.notifyObservers(txContext);
                        if (!debug) {
                            continue;
                        }
                    }
                    // The stall label is stored on the context on every scan that still finds the
                    // transaction stalled, so it tracks the latest comparison.
                    if (checkResult.getResult() == ThresholdCompareResult.Result.STALL) {
                        if (logger.isDebugEnabled()) {
                            logger.debug(messages[9] + btRule.getDisplayName() + messages[10]
                                    + contentionTimeMs + messages[8]);
                        }
                        txContext.setStallMessage(checkResult.getLabel());
                        // Full stall handling runs only when no recording is active, the global
                        // stall limit is not reached, the id is not saturated, hotspot mode is off
                        // and the threshold check passes. exceedsThreshold is evaluated last and
                        // only if all the others hold.
                        if (!txContext.isRecording() && !stallFilter.isLimitReached() && !stallFilter.isSaturated(btRule.getId()) &&
                        		!HotspotController.hotspotEnabled && stallFilter.exceedsThreshold(btRule.getId())) {
                            handleStall(txContext, info.getContext(), btRule, contentionTimeMs, checkResult.getLabel());
                        }
                        // While a recording or hotspot mode is active, one capture is taken and
                        // info is marked active. Later scans of the same stall then skip this
                        // capture.
                        if (!info.isActive() && (txContext.isRecording() || HotspotController.hotspotEnabled)) {
                            snapshotService.captureSnapshot(txContext, info.getContext(), configurationChannel,
                                    info.getThread(), checkResult.getLabel(), contentionTimeMs, true, txContext.getStartTime(), -1);
                            info.setActive(true);
                        }
                    }
                }
            }
            if (debug)
            	break;
        }
    }

    /**
     * Sets the detail message and attaches a full call stack. If the context is recording, its
     * recorder is marked stalled with the contention time, correlation is injected when enabled,
     * and the detail stays set. Otherwise the detail is cleared again before returning.
     */
    private void handleStall(TransactionContext txContext, TransactionContext controllerTxContext,
                             MonitoredTransaction configuration, int contentionTime, String message) {
        txContext.setDetailString(message);
        TransactionMonitorService8.getConstantsHolder().attachCallStack(txContext, CallStackMode.FULL);
        if (txContext.isRecording()) {
            if (logger.isDebugEnabled()) {
                logger.debug(messages[3] + configuration.getDisplayName() + messages[4] + message);
            }
            SnapshotRecorder snapshot = txContext.getSnapshotRecorder();
            snapshot.setStalled(true);
            snapshot.setStallTime(contentionTime);
            if (TransactionMonitorService8.getConstantsHolder().isCorrelationEnabled()) {
                CorrelationInjector.injectCorrelation(txContext, controllerTxContext);
            }
            if (!ThreadTimingContext.debug)
            	return;
        } 
        txContext.setDetailString(null);
    }

    /**
     * Skips the scan until the channel reports initialized and enabled. Catching Throwable keeps
     * any failure of a scan, errors included, from leaving run; the failure is logged as a warning
     * instead.
     */
    @Override
    public void run() {
        if (!configurationChannel.isInitializedAndAgentEnabled()) {
            return;
        }
        try {
            checkStalledTransactions();
        } catch (Throwable t) {
            logger.warn(messages[2], t);
        }
    }

    @Deprecated
    private int getStallThresholdMs(MonitoredTransaction btRule) {
        StallConfiguration stallSettings = TransactionMonitorService8.getConfigurator().getStallConfig2();
        if (stallSettings == null) {
            return DEFAULT_STALL_THRESHOLD_MS;
        } else if (stallSettings.isAbsolute()) {
            return stallSettings.getAbsoluteTimeInSecs() * 1000;
        } else {
            if (!btRule.getMetrics().hasStandardDeviation()) {
                return TransactionStallMonitor.DEFAULT_STALL_THRESHOLD_MS;
            }
            if (logger.isDebugEnabled()) {
                logger.debug(messages[1] + btRule.getMetrics().getMovingAverage());
                logger.debug(messages[0] + stallSettings.getBtSLAViolationMultiplier() * btRule.getMetrics().getMovingAverage());
            }
            return (int) (stallSettings.getBtSLAViolationMultiplier() * btRule.getMetrics().getMovingAverage());
        }
    }

    // first step of decoding an embedded string
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character input gets this extra XOR before decode runs; longer input passes
        // through unchanged.
        if (chars.length == 1) {
            chars[0] ^= 0x20;
        }
        return chars;
    }

    // second step of decoding an embedded string
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five positions, and XOR with the same key undoes itself, so
            // one table both encodes and decodes.
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes every equal decoded fragment the same String instance.
        return new String(chars).intern();
    }

}
