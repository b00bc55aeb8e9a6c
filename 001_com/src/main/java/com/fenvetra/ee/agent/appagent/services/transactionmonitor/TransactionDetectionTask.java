/*
 * Runs periodically over the shared map of in-flight transactions and measures how long each has
 * run. When the threshold manager rates one slow, the task marks it, attaches a call stack and
 * activates its snapshot recorder. run first requires the configuration channel to report an
 * initialized, enabled agent, and the slow-request counter to be below its limit. It then calls
 * checkTransactions, which reports at most one transaction per scan through reportSlowTransaction.
 * When file logging is on, run also accumulates timing statistics and logs a summary about every
 * five minutes.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.jmxservice.RuntimeFlags;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotRecorder;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackMode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.RequestCounter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThresholdCompareResult;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThresholdComparison;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.CorrelationInjector;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.javaspecific.IteratorAdapter;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import org.apache.log4j.Logger;

public class TransactionDetectionTask implements RunnableTask {

    private static Logger logger = Logger.getLogger(xorToString(xorChars("")));

    /**
     * Added to the slow threshold in isSlowTransaction, so a transaction must run a full second
     * past it before it counts as slow.
     */
    private static final int MARGIN_MS = 1000;

    private static final int BATCH_SIZE = 200;

    private TrackedConcurrentMap<TransactionContext, ThreadTimingContext> transactionMap;      // Transactions currently being monitored.

    private IConfigurationChannel configChannel;

    /**
     * Slow-request counter used three ways: a reached limit suspends a run, saturation skips a
     * single id, and exceedsThreshold gates call-stack capture.
     */
    private RequestCounter filter;

    /**
     * Set at the start of each run and refreshed after a snapshot is taken; checkTransactions
     * stops iterating once it is true.
     */
    private boolean suspended;

    /**
     * These statistics are gathered only while file logging is on, and all of them are reset after
     * each periodic report.
     */
    private long runCount = 0;
    private long elapsedTotal = 0;
    private long matchedCount = 0;
    private long runStart = 0;
    private long lastReport = TimeUtil.getCurrentTimeMillis();
    private long slowCount = 0;

    /**
     * Constructor for the TransactionDetectionTask.
     *
     * @param transactionMap the shared transactionMap for storing the executing transactions.
     * @param configChannel  the configuration channel shared by this agent.
     */
    public TransactionDetectionTask(TrackedConcurrentMap<TransactionContext, ThreadTimingContext> transactionMap,
                                    IConfigurationChannel configChannel) {
        boolean wasDebug = ThreadTimingContext.debug;

        this.suspended = false;

        this.transactionMap = transactionMap;
        this.configChannel = configChannel;

        filter = RequestCounter.getSlowCounter();

        boolean cond = BciEngineState.flagEnabled;
        if (cond) ThreadTimingContext.debug = !wasDebug;
    }

    /**
     * The main timed execution of this task. It will determine whether executing transactions
     * have become slow, and take the appropriate action to hand them off to the snapshot
     * service for processing if they are.
     */
    @Override
    public void run() {
        // Start timing actual work with TimeUtil.
        if (RuntimeFlags.fileLoggingEnabled) {
            // Timing starts before the agent-enabled check, so a run that returns early is counted
            // but adds no elapsed time.
            runStart = TimeUtil.getCurrentTimeMillis();
            runCount += 1;
        }

        if (!configChannel.isInitializedAndAgentEnabled()) {
            return;
        }

        // Any Throwable from the scan is logged as a warning and not rethrown, so the statistics
        // step below still runs.
        try {
            // When the limit is reached the scan is skipped for this run and no elapsed time is
            // added.
            suspended = filter.isLimitReached();

            if (suspended) {
                return;
            }

            checkTransactions();        // Works on the transactionMap.
        } catch (Throwable e) {
            logger.warn(strings[3], e);
        }

        if (RuntimeFlags.fileLoggingEnabled) {
            elapsedTotal += TimeUtil.getCurrentTimeMillis() - runStart;

            // 1000 * 60 * 5 is 300,000 ms, so the summary is logged at most about once every five
            // minutes.
            if (TimeUtil.getCurrentTimeMillis() - lastReport > 1000 * 60 * 5) {
                lastReport = TimeUtil.getCurrentTimeMillis();
                // Averages are per run and per visited key. For example, 600 runs taking 1,200 ms
                // give 2.0 ms per run, and the per-key average falls back to 0 when no key was
                // visited.
                logger.info(strings[4] + runCount
                                        + strings[0] + elapsedTotal
                                        + strings[6] + matchedCount
                                        + strings[1] + (elapsedTotal * 1.0 / runCount)
                                        + strings[5] + ((matchedCount > 0 ? elapsedTotal * 1.0 / matchedCount : 0))
                                        + strings[2] + slowCount + "");
                // Clearing the counters here means the next summary covers only the new interval.
                runCount = 0;
                elapsedTotal = 0;
                matchedCount = 0;

                slowCount = 0;
            }
        }
    }

    /**
     * Checks all executing transactions against metrics for their type.
     * It will make the decision about whether the transation has become
     * slow and initiate snapshotting of it when it has.
     */
    private void checkTransactions() {
        boolean cond = ThreadTimingContext.debug;

        // Don't bother trying anything if the map is empty.
        if (transactionMap.isEmpty2()) {
            return;
        }

        // Looked up once per scan rather than once for each slow transaction.
        final boolean isDebugEnabled = logger.isDebugEnabled();

        // One timestamp is used for every transaction in this scan.
        long now = TimeUtil.getCurrentTimeMillis();

        // Iterate through the transactions.
        for (IteratorAdapter iterator = transactionMap.keyIterator();
             iterator.hasNext(); ) {

            TransactionContext key = (TransactionContext) iterator.next();
            // Counts every key visited, whether or not it goes on to be checked.
            if (RuntimeFlags.fileLoggingEnabled) matchedCount += 1;

            // Stop checking once suspended.
            if (suspended) break;

            MonitoredTransaction transactionInfo = key.getEntryPoint();
            // Entries whose entry point is missing or has id 0 are not checked.
            if (transactionInfo == null || !transactionInfo.hasId()) {
                // Didn't get a valid, detected transaction.
                if (cond) break;
                continue;
            }

            // Skip transactions that already have a snapshot.
            if ((key.hasSnapshot())) {
                continue;
            }

            // Restricted transactions that the config allows to be captured bypass the saturation
            // check. Unrestricted ones are skipped once the counter is saturated for their id.
            if (key.isRestricted()) {
                if (!TransactionMonitorService8.getInstance().getConfig().isCaptureAllowed(key)) {
                    if (!cond) {
                        continue;
                    }
                    if (filter.isSaturated(transactionInfo.getId())) {
                        continue;
                    }
                }
            } else {
                if (filter.isSaturated(transactionInfo.getId())) {
                    // Maxed out on slow transactions, don't grab another one.
                    continue;
                }
            }

            // Null when the entry was removed after its key was returned; such keys are skipped.
            ThreadTimingContext ttContext = transactionMap.get(key);
            if (ttContext == null) continue;

            // Subtracts time already recorded in the timing context. With now = 10,000, a start of
            // 4,000 and 1,000 recorded, the result is 5,000 ms; zero or negative results are
            // skipped below.
            int elapsedTime = (int) ((now - ttContext.getStartTime()) - ttContext.getElapsedTime());
            if (elapsedTime <= 0) continue;

            ThresholdComparison comparison = TransactionMonitorService8.getAgentContext()
                                                                       .getThresholdManager()
                                                                       .getMetrics(transactionInfo, elapsedTime);

            // At most one transaction is reported per scan, because both paths after reporting
            // break out of the loop.
            if (isSlowTransaction(comparison, elapsedTime, transactionInfo)) {
                // Mark the transaction as slow before reporting it.
                key.setPrimaryMark(true);

                reportSlowTransaction(isDebugEnabled, key, ttContext.getContext(), transactionInfo, elapsedTime, comparison.getLabel());

                // slowCount only counts reports that produced a snapshot while file logging is on.
                if (!RuntimeFlags.fileLoggingEnabled || !key.hasSnapshot()) break;
                slowCount += 1;
                break;
            }

            if (cond) break;
        }
    }

    /**
     * Both conditions must hold: the comparison is SLOW or EXTREMELY_SLOW, and elapsed time
     * reaches the minute's slow threshold plus MARGIN_MS. With a 2,000 ms threshold, 2,500 ms is
     * rejected and 3,000 ms is accepted.
     */
    public static boolean isSlowTransaction(ThresholdComparison comparison, int elapsedTime, MonitoredTransaction transactionInfo) {
        boolean result = (comparison.getResult() == ThresholdCompareResult.Result.SLOW ||
                          comparison.getResult() == ThresholdCompareResult.Result.EXTREMELY_SLOW);
        if (!result) {
            return false;
        }

        if (elapsedTime < TransactionMonitorService8.getAgentContext().getThresholdManager().getMinuteThresholds(transactionInfo).getSlowThreshold() + MARGIN_MS) {
            return false;
        }

        return true;
    }

    /**
     * Sets the mark label and asks the counter whether this id may get a call stack, then attaches
     * one in SLOW_TRANSACTION mode. If a snapshot results, it starts the recorder with the elapsed
     * time and injects correlation when that is enabled.
     */
    private void reportSlowTransaction(boolean isDebugEnabled,
                                       TransactionContext key,
                                       TransactionContext ttContext,
                                       MonitoredTransaction transactionInfo,
                                       int elapsedTime,
                                       String slowReason)
    {
        key.setMarkLabel(slowReason);

        if (filter.exceedsThreshold(transactionInfo.getId())) {
            TransactionMonitorService8.getAgentContext().attachCallStack(key, CallStackMode.SLOW_TRANSACTION);
        } else {
            // When the counter refuses the id, the label set above stays on the transaction.
            return;
        }

        // Taking a snapshot can use up the counter's limit, so suspended is re-read here.
        if (key.hasSnapshot()) {
            // Refresh the suspended state.
            suspended = filter.isLimitReached();

            if (isDebugEnabled) {
                logger.debug(strings[8] + transactionInfo.getDisplayName() + strings[7] + slowReason);
            }

            // Activate the data snapshot recorder.
            SnapshotRecorder recorder = key.getSnapshotRecorder();
            recorder.setActive(true);
            // The recorder is given the elapsed time measured by checkTransactions.
            recorder.setElapsedMs(elapsedTime);

            // Propagate correlation when enabled.
            if (TransactionMonitorService8.getAgentContext().isCorrelationEnabled()) {
                CorrelationInjector.injectCorrelation(key, ttContext);
            }

            if (!ThreadTimingContext.debug) return;
        }

        // Clears the label set on entry, for example when attachCallStack produced no snapshot.
        key.setMarkLabel(null);
    }

    private static final String[] strings = new String[]{
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
    };

    // First step of decoding an obfuscated string.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    // Second step of decoding an obfuscated string.
    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
