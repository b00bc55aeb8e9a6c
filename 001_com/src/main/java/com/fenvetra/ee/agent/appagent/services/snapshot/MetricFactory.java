/*
 * Holds a per-transaction SnapshotConfig map filled by configure from SLA-violation collection
 * policies, and a task scheduled every 60 seconds that expires finished sessions and cool-downs in
 * SnapshotManager4 and then runs checkThresholds. For each transaction with a config and enough
 * calls, checkThresholds compares the slow share (timeouts plus stalls) and then the error share
 * of the per-minute call count with the configured whole-number thresholds. On a violation it
 * reports an event and opens a session. shouldSnapshot is asked per invocation and says yes only
 * while such a session exists and allows more snapshots. sendFailureDiagnostics opens
 * policy-failure sessions on request from outside the minute cycle.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.EventReporter;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackSettings;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.RequestCounter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ThresholdPolicy;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.TransactionMetrics2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.SnapshotCollectionPolicy;
import com.fenvetra.ee.rest.controller.request.BTConfigurations;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.UuidGenerator;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.spi.SliceProvider;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import org.apache.log4j.Logger;

import java.util.Map;

/**
 * This class checks various transactions to decide whether to take a snapshot or not.
 * Every minute it runs through those transactions and looks to see whether the percentage
 * of slow or error calls on those transactions has exceeded a threshold.  If it has, it will start to take snapshots of
 * those transactions.
 */
public class MetricFactory implements SnapshotStrategy {

    /**
     * Built during class initialisation before the strings table; decodeString reads no static
     * field, so this order works.
     */
    private static final Logger logger = Logger.getLogger(decodeString(toXorChars("")));
    /**
     * Only stored here; the second constructor leaves it null.
     */
    private final CallStackSettings callStackProvider;
    /**
     * Handed to DiagnosticSessionEvents when a slow or error session starts; it is null when the
     * second constructor is used.
     */
    private final EventReporter agentKernel;
    /**
     * Owns the active sessions and cool-downs; every eligibility check, the session limit and
     * shouldSnapshot consult it, and the minute task expires its entries.
     */
    private final SnapshotManager4 snapshotRegistry;
    /**
     * Handle of the repeating minute task returned by the SliceProvider; setEnabled switches it,
     * and it is null when the second constructor is used.
     */
    private final PendingResult scheduledTask;
    /**
     * Global gate for shouldSnapshot: isLimitReached blocks every transaction, and
     * exceedsThreshold is asked per transaction id.
     */
    private final ThresholdPolicy sampler;

    /**
     * Keyed by transaction id; configure only adds or replaces entries, so a transaction whose
     * policy later turns collection off keeps its earlier config, and checkThresholds skips ids
     * with no entry.
     */
    private final TrackedConcurrentMap<Long, SnapshotConfig> collectionStates = new TrackedConcurrentMap<Long, SnapshotConfig>();

    /**
     * Schedules the threshold check to run every minute.
     */
    public MetricFactory(CallStackSettings callStackProvider, EventReporter agentKernel, SliceProvider sliceProvider) {
        boolean battle = SnapshotConfig.loopFlag;
        this.callStackProvider = callStackProvider;
        // The first run comes 60000 ms after construction and the next ones every 60000 ms after
        // that; the task keeps this instance to reach the registry and the threshold check.
        scheduledTask = sliceProvider.getRollup(new SnapshotTask(this), 60000L, 60000L, AgentTimeUnit.MILLISECONDS);
        this.snapshotRegistry = new SnapshotManager4(callStackProvider);
        this.agentKernel = agentKernel;
        // The sampler comes from the shared RequestCounter diagnostic counter, so its limit is
        // shared with that counter's other users.
        this.sampler = RequestCounter.getDiagnosticCounter();
        if (battle) {
            BciEngineState.toggle = !BciEngineState.toggle;
        }
    }

    /**
     * Creates an instance without a scheduled threshold check.
     */
    public MetricFactory(SnapshotManager4 snapshotRegistry, ThresholdPolicy sampler) {
        boolean battle = SnapshotConfig.loopFlag;
        this.callStackProvider = null;
        this.scheduledTask = null;
        this.snapshotRegistry = snapshotRegistry;
        this.agentKernel = null;
        this.sampler = sampler;
        if (BciEngineState.toggle) {
            SnapshotConfig.loopFlag = !battle;
        }
    }

    /**
     * Set to "false" to disable the threshold checking task.
     */
    public void setEnabled(boolean isEnabled) {
        // Pauses or resumes the repeating task without cancelling it, then purges the
        // ConfigurationRegistry singleton.
        scheduledTask.setEnabled(isEnabled);
        ConfigurationRegistry.getInstance().purge();
    }

    /**
     * Returns DIAGNOSTIC_SESSION.
     */
    public SnapshotPolicy getPolicy2() {
        return SnapshotPolicy.DIAGNOSTIC_SESSION;
    }

    /**
     * We reconfigure with a new config.
     */
    public void configure(BTConfigurations newConfig) {
        boolean battle = SnapshotConfig.loopFlag;
        // Only policies with SLA-violation collection enabled produce a config; the others leave
        // the map as it was.
        for (Long transactionId : newConfig.getConfigurations().keySet()) {
            SnapshotCollectionPolicy snapshotCollectionPolicy = newConfig.getConfigurations().get(transactionId).getPolicy();
            if (snapshotCollectionPolicy.isCollectSnapshotOnSLAViolationEnabled()) {
                // Total events for the whole session: snapshots per minute times duration in
                // minutes, e.g. 5 snapshots × 10 minutes = 50.
                int maxEvents = snapshotCollectionPolicy.getNumberOfSnapshotsToCollectOnSLAViolation() * snapshotCollectionPolicy.getOnSLAViolationSnapshotCollectionDurationInMinutes();

                // The arguments are the event budget, the duration in minutes, and the slow and
                // error thresholds as whole percentages, which are later compared with the integer
                // part of the measured percentage.
                SnapshotConfig newSnapshotConfig = new SnapshotConfig(maxEvents, snapshotCollectionPolicy.getOnSLAViolationSnapshotCollectionDurationInMinutes(),
                        snapshotCollectionPolicy.getAutomaticSlowVolumePercentageThreshold(), snapshotCollectionPolicy.getAutomaticErrorVolumePercentageThreshold());
                newSnapshotConfig.setCollectOutliersOnly(snapshotCollectionPolicy.isCollectOutliersOnlyOnSLAViolation());
                newSnapshotConfig.setSnapshotCount(snapshotCollectionPolicy.getNumberOfSnapshotsToCollectOnSLAViolation());
                newSnapshotConfig.setMaxOutlierAttempts(snapshotCollectionPolicy.getMaxAttemptsForOutliersOnSLAViolation());

                if (logger.isDebugEnabled()) {
                    logger.debug(strings[32] + transactionId + strings[35] + newConfig.getConfigurations().get(transactionId) + strings[33] + maxEvents + strings[8] + strings[34]
                            + snapshotCollectionPolicy.getOnSLAViolationSnapshotCollectionDurationInMinutes() + strings[8] + strings[30] + snapshotCollectionPolicy.getAutomaticSlowVolumePercentageThreshold() + "" + strings[31] + snapshotCollectionPolicy.getAutomaticErrorVolumePercentageThreshold() + "");
                }
                // A later configure call for the same id replaces this config, and checks from
                // then on use the new thresholds.
                collectionStates.put(transactionId, newSnapshotConfig);
            }
            if (battle) {
                break;
            }
        }

    }

    /**
     * Starts a policy failure diagnostic session for each known transaction in the map that is not
     * already being collected.
     */
    public void sendFailureDiagnostics(Map<Long, Map<Long, String[]>> failedMap) {
        boolean battle = SnapshotConfig.loopFlag;
        // When SnapshotConstants.enabled is false, no session is started and the map is ignored.
        if (!SnapshotConstants.enabled) {
            return;
        }
        for (long transactionId : failedMap.keySet()) {
            // Ids that TransactionMonitorService8 does not know are skipped silently.
            MonitoredTransaction monitoredTransaction = TransactionMonitorService8.getInstance().getTransaction(transactionId);
            if (monitoredTransaction == null) {
                continue;
            }
            // A transaction that already has a session or is still cooling down is logged and
            // skipped, so two sessions never overlap on one id.
            if (snapshotRegistry.hasSession(transactionId) || snapshotRegistry.hasCooldown(transactionId)) {
                logger.info(strings[0] + transactionId + strings[3]);
                if (!battle) {
                    continue;
                }

            }
            Map<Long, String[]> diagMap = failedMap.get(transactionId);
            StringBuilder sb = new StringBuilder();
            sb.append(strings[2]);
            String guidHeader = null;
            // The message gathers element 0 of every entry. guidHeader ends up as element 1 of the
            // last entry in the map's key order, and that value becomes the session's guid.
            for (long sessionId : diagMap.keySet()) {
                sb.append(diagMap.get(sessionId)[0]).append("");
                guidHeader = diagMap.get(sessionId)[1];
                if (battle) {
                    break;
                }

            }
            sb.append("");
            logger.info(strings[1] + transactionId + "");
            // The config may be null when configure never covered this id; it is passed on as it
            // is.
            snapshotRegistry.startSession(SnapshotPolicy.POLICY_FAILURE_DIAGNOSTIC_SESSION, monitoredTransaction, sb.toString(), collectionStates.get(transactionId), guidHeader);
            if (battle) {
                break;
            }

        }
    }

    /**
     * Decides whether an invocation of the given transaction should be snapshotted.
     */
    public SnapshotDecision shouldSnapshot(TransactionContext ctx, long id) {
        // Both global stops return the shared DISABLED decision before any session lookup.
        if (sampler.isLimitReached() || AgentManager.getInstance().isDisabled()) {
            return SnapshotDecision.DISABLED;
        }
        SnapshotSession session = snapshotRegistry.getSession(id);
        if (session != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[37] + id);
            }
            // Both conditions are needed: the session must still have room and the sampler must
            // accept this id. The counters rise only when a snapshot is granted, so they count
            // granted snapshots and not requests.
            if (session.isSnapshotAllowed() && sampler.exceedsThreshold(id)) {
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[36] + session.getPolicy() + strings[38] + session.getEventLabel() + "");
                }
                session.incrementCounters();
                // The decision carries the session's label, policy, session and guid so the
                // snapshot taken can be tied back to the diagnostic session.
                return new SnapshotDecision(true, session.getEventLabel(), session.getPolicy(), session, session.getDiagSessionGuid());
            }
        }
        return SnapshotDecision.DISABLED;
    }

    /**
     * Checks the slow and error percentages of each configured transaction against its thresholds and
     * starts a diagnostic session when one is exceeded.
     */
    private void checkThresholds() {
        boolean battle = SnapshotConfig.loopFlag;
        if (logger.isTraceEnabled()) {
            logger.trace(strings[27]);
        }

        // Checked once before the loop and again on every pass of it, because each session started
        // inside the loop can fill the limit partway through.
        if (snapshotRegistry.isSessionLimitReached()) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[25] + SnapshotConfig2.maxSessions + strings[28]);
            }
            return;
        }

        // timeNano is filled from getCurrentTimeMillis once per pass, so every violation message
        // in the same pass shows the same formatted time.
        long timeNano = TimeUtil.getCurrentTimeMillis();
        for (long id : TransactionMonitorService8.getAgentContext().getTransactionIds()) {
            if (logger.isTraceEnabled()) {
                logger.trace(strings[24] + id + strings[23] + Clock.formatMillis(timeNano));
            }

            if (snapshotRegistry.isSessionLimitReached()) {
                if (!logger.isDebugEnabled()) {
                    return;
                }
                logger.debug(strings[25] + SnapshotConfig2.maxSessions + strings[28]);
                if (!battle) {
                    return;
                }
            }

            MonitoredTransaction mt = TransactionMonitorService8.getInstance().getTransaction(id);
            TransactionMetrics2 metrics = mt.getMetrics();
            // Transactions never configured have no entry and are skipped even when their metrics
            // are bad.
            SnapshotConfig snapshotConfig = collectionStates.get(id);
            if (snapshotConfig != null) {
                long reportingPeriodTotal = metrics.getCallsPerMinCount();
                if (logger.isTraceEnabled()) {
                    logger.trace(strings[26] + id + strings[29] + reportingPeriodTotal);
                }
                // Eligibility needs enough calls and no active session or cool-down; only then are
                // the percentages computed.
                if (isEligibleForSnapshot(id, metrics) || battle) {
                    // Slow is checked first and error only when slow finds nothing, so a
                    // transaction gets at most one new session per pass; slow wins when both
                    // thresholds are exceeded.
                    String slowViolationMsg = getSlowViolationMessage(id, reportingPeriodTotal, metrics, snapshotConfig.getSlowPercentageThreshold(), timeNano);
                    if (slowViolationMsg != null) {
                        startSlowSession(id, slowViolationMsg, mt, snapshotConfig);
                    } else {
                        String errorViolationMsg = getErrorViolationMessage(id, reportingPeriodTotal, metrics, snapshotConfig.getErrorPercentageThreshold(), timeNano);
                        if (errorViolationMsg != null) {
                            startErrorSession(id, errorViolationMsg, mt, snapshotConfig);
                        }
                    }
                }
            }
            if (battle) {
                break;
            }

        }
    }

    private String getSlowViolationMessage(long bTransactionId, long reportingPeriodTotal, TransactionMetrics2 metrics, int threshold, long timeNano) {
        // A zero total would divide by zero, and a zero threshold turns the slow check off; both
        // return null, meaning no violation.
        if (reportingPeriodTotal == 0 || threshold == 0) {
            if (logger.isTraceEnabled()) {
                logger.trace(strings[21] + reportingPeriodTotal + strings[8] + strings[46] + threshold + "");
            }
            return null;
        }

        long timeouts = metrics.getTimeoutCount();
        long stalls = metrics.getStallCount();
        // Timeouts and stalls both count as slow. A sum above the call total means the counters
        // disagree, so the method warns and gives up rather than report more than 100%.
        long reportingPeriodViolations = timeouts + stalls;

        if (reportingPeriodViolations > reportingPeriodTotal) {
            logger.warn(strings[50] + reportingPeriodViolations + strings[8] + strings[13] + reportingPeriodTotal + strings[19]);
            return null;
        }

        // Example: 3 timeouts plus 2 stalls out of 40 calls gives 12.5, whose intValue is 12; a
        // threshold of 10 is exceeded, but a threshold of 12 is not, since the test is strictly
        // greater.
        Float percentile = ((float) reportingPeriodViolations / (float) reportingPeriodTotal * 100f);
        if (logger.isDebugEnabled()) {
            logger.debug(strings[16]  + (bTransactionId) + "");
            logger.debug(strings[18] +  reportingPeriodTotal + strings[43] + reportingPeriodViolations + strings[8] + strings[47] + percentile.intValue() + strings[8] + strings[44] + threshold + "");
        }
        if (percentile.intValue() > threshold) {
            logger.info(strings[20] + bTransactionId + strings[49] + strings[10] + reportingPeriodTotal + strings[45] + reportingPeriodViolations + "");
            // The returned message starts with the integer percentage, followed by the counts and
            // the pass time; callers treat any non-null value as a violation.
            return percentile.intValue() +
                    strings[22] + reportingPeriodViolations + "" + reportingPeriodTotal + strings[48] + Clock.formatMillis(timeNano) + strings[11];
        }
        return null;
    }

    private String getErrorViolationMessage(long bTransactionId, long reportingPeriodTotal, TransactionMetrics2 metrics, int threshold, long timeNano) {
        // Same guards as the slow check: no calls or a zero threshold means no error violation.
        if (reportingPeriodTotal == 0 || threshold == 0) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[21] + reportingPeriodTotal + strings[8] + strings[14] + threshold + "");
            }
            return null;
        }

        long errors = metrics.getErrorsPerMinCount();
        // More errors than calls means the counters disagree, so null is returned instead of a
        // share above 100%.
        if (errors > reportingPeriodTotal) {
            if (logger.isDebugEnabled()) {
                logger.warn(strings[6] + errors + strings[8] + strings[13] + reportingPeriodTotal + strings[19]);
            }
            return null;
        }

        // Example: 7 errors out of 50 calls gives 14.0; a threshold of 10 starts an error session,
        // while 14 or more does not.
        Float percentile = ((float) errors / (float) reportingPeriodTotal * 100f);
        if (logger.isDebugEnabled()) {
            logger.debug(strings[16] + (bTransactionId) + "");
            logger.debug(strings[18] +
                    reportingPeriodTotal + "" + strings[4] + errors + "" + strings[5] + percentile + strings[17] + strings[15] + threshold + "");
        }
        if (percentile.intValue() > threshold) {
            logger.info(strings[20] + bTransactionId + strings[9] +
                    strings[10] + reportingPeriodTotal + strings[7] + errors + "");
            return percentile.intValue() +
                    strings[22] + errors + "" + reportingPeriodTotal + strings[12] + Clock.formatMillis(timeNano) + strings[11];
        }
        return null;
    }

    private boolean isEligibleForSnapshot(long bTransactionId, TransactionMetrics2 metrics) {
        if (logger.isTraceEnabled()) {
            logger.trace(strings[53] +
                    bTransactionId + "");
        }
        // Checks run cheapest first: missing per-minute metrics, then a call count below the
        // monitor's minimum, then an active session, then a cool-down; any of them makes the
        // transaction ineligible.
        if (metrics.getCallsPerMin() == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[52]);
            }
            return false;
        }
        // Example: with a minimum of 20, a transaction with 19 calls this minute is not judged at
        // all, however many of them were slow.
        if (metrics.getCallsPerMinCount() < TransactionMonitorService8.getInstance().getMinimumCallCount()) {
            if (logger.isTraceEnabled()) {
                logger.trace(strings[55] + metrics.getCallsPerMinCount() + strings[8] + strings[56]
                        + TransactionMonitorService8.getInstance().getMinimumCallCount() + "");
            }
            return false;
        }

        if (snapshotRegistry.hasSession(bTransactionId)) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[51]);
            }
            return false;
        }

        if (snapshotRegistry.hasCooldown(bTransactionId)) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[54]);
            }
            return false;
        }
        return true;
    }

    private void startSlowSession(long bTransactionId, String slowViolationMsg, MonitoredTransaction mt, SnapshotConfig snapshotConfig) {
        // The event gets the message with a prefix added, while the session keeps the bare
        // violation message.
        String diagnosticsMsg = strings[40] + slowViolationMsg;
        logger.info(strings[39] +
                bTransactionId + "");
        long timeNano = TimeUtil.getCurrentTimeMillis();
        // One fresh id is shared by the reported event and the new session, so the two can be
        // matched later; shouldSnapshot and getSnapshotId return it as the session guid.
        String snapshotId = newSnapshotId();
        // The event is sent before the session starts, with its own fresh timestamp rather than
        // the pass time.
        DiagnosticSessionEvents.sendSlowSessionEvent(agentKernel, bTransactionId, snapshotConfig, diagnosticsMsg, timeNano, snapshotId);
        snapshotRegistry.startSession(SnapshotPolicy.SLOW_DIAGNOSTIC_SESSION, mt, slowViolationMsg, snapshotConfig, snapshotId);
    }

    private void startErrorSession(long bTransactionId, String errorViolationMsg, MonitoredTransaction mt, SnapshotConfig snapshotConfig) {
        String diagnosticsMsg = strings[41] + errorViolationMsg;
        long timeNano = TimeUtil.getCurrentTimeMillis();
        String snapshotId = newSnapshotId();
        // As for slow sessions, the same new id goes to both the event and the session, and the
        // event is sent first.
        DiagnosticSessionEvents.sendErrorSessionEvent(agentKernel, bTransactionId, snapshotConfig, diagnosticsMsg, timeNano, snapshotId);
        logger.info(strings[42] +
                bTransactionId + "");
        snapshotRegistry.startSession(SnapshotPolicy.ERROR_DIAGNOSTIC_SESSION, mt, errorViolationMsg, snapshotConfig, snapshotId);
    }

    private String newSnapshotId() {
        // Each call gives a new id, so every session started here has its own guid.
        return UuidGenerator.generate();
    }

    /**
     * Returns the snapshot id of the transaction's current session, or null if there is none.
     */
    public String getSnapshotId(long bTransactionId) {
        SnapshotSession session = snapshotRegistry.getSession(bTransactionId);
        // Null means no active session for the id; sessions the task has expired no longer count.
        return (session != null) ? session.getDiagSessionGuid() : null;
    }

    /**
     * The minute task: ends the sessions that are done and the cool-downs that are over, then checks the thresholds.
     */
    static class SnapshotTask implements RunnableTask {
        /**
         * The factory is reached through the static helpers below.
         */
        private final MetricFactory factory;

        SnapshotTask(MetricFactory factory) {
            this.factory = factory;
        }

        /**
         * Expiry runs before the threshold check, so a transaction whose session or cool-down
         * ended this minute can start a new session in the same run.
         */
        public void run() {
            try {
                SnapshotManager4 sessions = getSnapshotManager(factory);
                sessions.expireSessions();
                sessions.expireCooldowns();
                runThresholdCheck(factory);
            } catch (Throwable t) {
                getLogger().error(t.getMessage(), t);
            }
        }
    }

    /**
     * Lets the nested task reach the registry without holding it as a field of its own.
     */
    static SnapshotManager4 getSnapshotManager(MetricFactory factory) {
        return factory.snapshotRegistry;
    }

    /**
     * Entry point the task uses to run the private threshold check.
     */
    static void runThresholdCheck(MetricFactory factory) {
        factory.checkThresholds();
    }

    /**
     * Gives the nested task the class logger for its failure messages.
     */
    static Logger getLogger() {
        return logger;
    }

    /**
     * Log message fragments used by index in the methods above; each entry is decoded once when
     * the class is initialised.
     */
    private static final String[] strings=
            {decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars("")),
             decodeString(toXorChars(""))
            };

    /**
     * Convert a String to an XOR'd char[] in a form the decodeString function can use.
     */
    private static char[] toXorChars(String str) {
        // Only a one-character input is changed here, with its character XORed with 10; longer
        // inputs pass through unchanged before decodeString.
        char[] chars = str.toCharArray();
        if (chars.length == 1) chars[0] = (char)(chars[0]^10);
        return chars;
    }

    /**
     * XOR decodes the given characters in place with a five-value key and returns them as an interned String.
     */
    private static String decodeString(char[] encc) {
        // The key cycles through five values by index modulo 5; e.g. index 7 gives 7 % 5 = 2, so
        // key 119 is used, and index 5 starts again with 32.
        for (int idx = 0, len = encc.length; idx < len; ++idx) {
            char encChar = encc[idx];
            int key;
            switch (idx % 5) {
                case 0: key = 32; break;
                case 1: key = 20; break;
                case 2: key = 119; break;
                case 3: key = 49; break;
                default: key = 10;
            }
            // The array is overwritten in place, so the caller's char array holds the decoded text
            // afterwards.
            encc[idx] = (char)(encChar ^ key);
        }

        // Interning makes equal decoded texts share one String instance across the table.
        return (new String(encc)).intern();
    }

}
